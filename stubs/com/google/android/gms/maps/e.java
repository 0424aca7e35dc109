// Stand-in for Google Maps (camera-move listener wrapper): Play services can't run here.
package com.google.android.gms.maps;

/** Wraps a camera-move listener for the map delegate. */
public class e {

    public final GoogleMap.OnCameraMoveListener b;

    public e(GoogleMap map, GoogleMap.OnCameraMoveListener listener) {
        b = listener;
    }
}
