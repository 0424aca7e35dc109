/*
 * Keeps a static refused flag between permission requests. request asks for fine location only
 * while the flag is clear. onPermissionsResult sets the flag from the grant result and enables the
 * my-location layer on success. reset clears the flag.
 */
package com.kb.android.toolkit;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the location permission and, once granted, switches the my-location layer on. After a
 * refusal it is not asked again until reset.
 */
final class LocationPermissions {

    static final int REQUEST_CODE = 7;
    private static boolean refused;

    static void request(Activity activity) {
        if (!refused) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
        }
    }

    static void onPermissionsResult(LocationActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An empty result array, which Android delivers when the request is interrupted,
            // counts as a refusal, as does a denial of the first permission.
            refused = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
            if (!refused) {
                activity.enableMyLocation();
            }
        }
    }

    static void reset(Activity activity) {
        refused = false;
    }
}
