/*
 * Camera-move callback for LocationActivity's map: every move step finds the fab view and hides
 * it, until CameraChangeListener or MapLoadedListener shows it again.
 */
package com.kb.android.toolkit;

import android.support.design.widget.FloatingActionButton;

import com.google.android.gms.maps.GoogleMap;

/** Hides the floating button while the camera moves. */
class CameraMoveListener implements GoogleMap.OnCameraMoveListener {

    private final LocationActivity activity;

    CameraMoveListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraMove() {
        ((FloatingActionButton) activity.findViewById(R.id.fab)).hide();
    }
}
