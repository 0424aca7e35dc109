/*
 * On a click, reads the paid app's package name from resources, logs it as an "alert"/"full
 * version" analytics event and opens the store page for that package through AppConfig.openStore.
 */
package com.WeltaTor.FishingKnots;

import android.view.View;

import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.config.AppConfig;

/** The alert's full-version button: opens the paid app's store page. */
public class FullVersionListener implements View.OnClickListener {

    private final MainActivity activity;

    public FullVersionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String app = activity.getString(R.string.app_package_fishing_knots_paid);
        Analytics.getInstance(activity).trackEvent("alert", "full version", app);
        AppConfig.openStore(activity, app);
    }
}
