/*
 * Map-tap handler that forwards each tapped LatLng to LocationActivity.setLocation with false,
 * leaving what that means to the activity.
 */
package com.kb.android.toolkit;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/** A tap on a map that shows the start point: picks the tapped point. */
class MapClickListener implements GoogleMap.OnMapClickListener {

    private final LocationActivity activity;

    MapClickListener(LocationActivity activity, GoogleMap map) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        activity.setLocation(point, false);
    }
}
