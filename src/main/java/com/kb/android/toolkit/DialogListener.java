/*
 * Click handler for a LocationActivity dialog that holds one map point. Only the positive button
 * acts: it moves the activity's marker there and calls finishWithLocation with that point and
 * true.
 */
package com.kb.android.toolkit;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;

/** "Move the marker?" dialog: OK moves it to the point and picks it, No keeps it. */
class DialogListener implements DialogInterface.OnClickListener {

    private final LocationActivity activity;
    private final LatLng point;

    DialogListener(LocationActivity activity, boolean center, LatLng point) {
        this.activity = activity;
        this.point = point;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button, including the negative one, leaves the marker and the activity as they
        // were.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.marker.setPosition(point);
            activity.finishWithLocation(point, true);
        }
    }
}
