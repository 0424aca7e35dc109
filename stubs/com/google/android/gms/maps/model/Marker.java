// Stand-in for Google Maps (com.google.android.gms.maps.model): Play services can't run here.
package com.google.android.gms.maps.model;

/** A marker on the map. */
public class Marker {

    private LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
