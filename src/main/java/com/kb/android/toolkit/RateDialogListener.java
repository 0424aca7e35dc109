/*
 * Rating-prompt button callback that logs an analytics event in the "rate dialog" category, with
 * the button code as the action and the activity's analytics screen name as the label.
 */
package com.kb.android.toolkit;

import com.kb.android.toolkit.analytics.Analytics;

import hotchemi.android.rate.OnClickButtonListener;

/** Records which button of the rating prompt was pressed (android-rate opens the store itself). */
public class RateDialogListener implements OnClickButtonListener {

    private final StandardActivity activity;

    public RateDialogListener(StandardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickButton(int which) {
        Analytics.getInstance(activity).trackEvent("rate dialog", String.valueOf(which), activity.getAnalyticsScreenName());
    }
}
