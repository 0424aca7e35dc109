/*
 * Click handler for the floating button that passes straight to
 * LocationActivity.requestCurrentLocation and keeps no state of its own.
 */
package com.kb.android.toolkit;

import android.view.View;

/** The floating button: asks for the current location. */
class FabClickListener implements View.OnClickListener {

    private final LocationActivity activity;

    FabClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestCurrentLocation();
    }
}
