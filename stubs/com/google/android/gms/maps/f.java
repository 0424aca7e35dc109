// Stand-in for Google Maps (camera-change listener wrapper): Play services can't run here.
package com.google.android.gms.maps;

/** Wraps a camera-change listener for the map delegate. */
public class f {

    public final GoogleMap.OnCameraChangeListener b;

    public f(GoogleMap map, GoogleMap.OnCameraChangeListener listener) {
        b = listener;
    }
}
