// Stand-in for Google Maps (com.google.android.gms.maps): Play services can't run here.
package com.google.android.gms.maps;

/** Called with the map once it exists. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
