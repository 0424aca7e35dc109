// Stand-in for Google Maps (com.google.android.gms.maps.model): Play services can't run here.
package com.google.android.gms.maps.model;

/** Options of a new marker; b is its position. */
public class MarkerOptions {

    public LatLng b;
}
