/*
 * Handles the OK button of an alert dialog. It logs an "alert"/"ok" analytics event with an empty
 * label and then closes the dialog.
 */
package com.WeltaTor.FishingKnots;

import android.content.DialogInterface;

import com.kb.android.toolkit.analytics.Analytics;

/** The alert's OK button: records the choice and closes the alert. */
public class AlertOkListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public AlertOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.getInstance(activity).trackEvent("alert", "ok", "");
        dialog.dismiss();
    }
}
