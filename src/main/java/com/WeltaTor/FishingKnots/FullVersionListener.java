package com.WeltaTor.FishingKnots;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.analytics.Analytics;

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
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
    }
}
