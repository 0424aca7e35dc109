/*
 * Reloads the knots list from any thread. It posts the work to the activity's UI thread, finds the
 * fragment in the R.id.fragments container and restarts that fragment's loader 0 so it queries
 * again.
 */
package com.WeltaTor.FishingKnots;

import android.support.v4.app.Fragment;

import com.WeltaTor.FishingKnots.fragments.KnotsItemsFragment;
import com.WeltaTor.KnotsLite.R;

/** Reloads the shown knots list; run on any thread, the reload itself runs on the UI thread. */
public class FragmentRefreshTask implements Runnable {

    private final MainActivity activity;

    public FragmentRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
                // The container may hold some other fragment, or none at all; only a
                // KnotsItemsFragment is reloaded, and anything else is left as it is.
                if (fragment instanceof KnotsItemsFragment) {
                    // The fragment is its own loader callback, so restarting drops the old cursor
                    // and makes the fragment load a fresh one.
                    fragment.getLoaderManager().restartLoader(0, null, (KnotsItemsFragment) fragment);
                }
            }
        });
    }
}
