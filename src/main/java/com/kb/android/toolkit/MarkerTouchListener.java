/*
 * Map-tap handler that passes the tapped LatLng to LocationActivity.setLocation with false, the
 * same call MapClickListener makes, without holding a map.
 */
package com.kb.android.toolkit;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/** A tap on a map without a start point: places the marker there. */
class MarkerTouchListener implements GoogleMap.OnMapClickListener {

    private final LocationActivity activity;

    MarkerTouchListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        activity.setLocation(point, false);
    }
}
