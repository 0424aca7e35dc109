/*
 * Map-loaded callback that finds LocationActivity's fab view and shows it once the map reports
 * that it has finished loading.
 */
package com.kb.android.toolkit;

import android.support.design.widget.FloatingActionButton;

import com.google.android.gms.maps.GoogleMap;

/** Shows the floating button once the map has loaded. */
class MapLoadedListener implements GoogleMap.OnMapLoadedCallback {

    private final LocationActivity activity;

    MapLoadedListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        ((FloatingActionButton) activity.findViewById(R.id.fab)).show();
    }
}
