/*
 * Camera-change callback for LocationActivity's map: each change looks up the fab view and shows
 * it again, undoing the hide that CameraMoveListener does while the camera moves.
 */
package com.kb.android.toolkit;

import android.support.design.widget.FloatingActionButton;

import com.google.android.gms.maps.GoogleMap;

/** Shows the floating button again once the camera has moved. */
class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

    private final LocationActivity activity;

    CameraChangeListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange() {
        ((FloatingActionButton) activity.findViewById(R.id.fab)).show();
    }
}
