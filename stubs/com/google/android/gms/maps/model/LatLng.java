// Stand-in for Google Maps (com.google.android.gms.maps.model): Play services can't run here.
package com.google.android.gms.maps.model;

/** A point in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Kept unclamped, unlike the Maps LatLng.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
