// Stand-in for Google Maps (com.google.android.gms.maps): Play services can't run here.
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The map: keeps what it is given (markers, listeners, type, flags) and fires a tap with click(LatLng). */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public final Delegate a = new Delegate();
    public final List<Marker> markers = new ArrayList<>();
    public OnMapClickListener clickListener;
    public int mapType = MAP_TYPE_NORMAL;
    public boolean myLocationEnabled;
    private final p uiSettings = new p();

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraChangeListener {
        void onCameraChange();
    }

    /** Map delegate keeping the registered listener wrappers. */
    public static class Delegate {
        public e cameraMove;
        public f cameraChange;
        public g mapLoaded;

        public void a(e wrapper) throws RemoteException {
            cameraMove = wrapper;
        }

        public void a(f wrapper) throws RemoteException {
            cameraChange = wrapper;
        }

        public void a(g wrapper) throws RemoteException {
            mapLoaded = wrapper;
        }
    }

    /** setMyLocationEnabled. */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** setOnMapClickListener. */
    public void a(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** getUiSettings. */
    public p b() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        // Only the position is kept, while the Maps marker also takes title, icon and the other
        // options.
        Marker marker = new Marker(options.b);
        markers.add(marker);
        return marker;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** A user's tap on the map at point. */
    public void click(LatLng point) {
        // Throws if no click listener is set, where a real map ignores the tap.
        clickListener.onMapClick(point);
    }
}
