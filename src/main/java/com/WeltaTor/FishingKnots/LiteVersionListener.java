/*
 * On a click, reads the free app's package name from resources, logs it as an "alert"/"lite
 * version" analytics event and opens the store page for that package through AppConfig.openStore.
 */
package com.WeltaTor.FishingKnots;

import android.view.View;

import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.config.AppConfig;

/** The alert's lite-version button: opens the free app's store page. */
public class LiteVersionListener implements View.OnClickListener {

    private final MainActivity activity;

    public LiteVersionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String app = activity.getString(R.string.app_package_fishing_knots_free);
        Analytics.getInstance(activity).trackEvent("alert", "lite version", app);
        AppConfig.openStore(activity, app);
    }
}
