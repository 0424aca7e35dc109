// Stand-in for Google Maps (map-loaded listener wrapper): Play services can't run here.
package com.google.android.gms.maps;

/** Wraps a map-loaded listener for the map delegate. */
public class g {

    public final GoogleMap.OnMapLoadedCallback b;

    public g(GoogleMap map, GoogleMap.OnMapLoadedCallback listener) {
        b = listener;
    }
}
