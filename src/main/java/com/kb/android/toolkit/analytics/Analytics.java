/*
 * Returns one eagerly made instance to every caller, whatever context is given; each trackScreen
 * or trackEvent call writes one info log line built from its arguments.
 */
package com.kb.android.toolkit.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: records each screen and event to
 * the log (tag "Analytics").
 */
public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public void trackScreen(String name) {
        Log.i("Analytics", "screen: " + name);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("Analytics", "event: " + category + " / " + action + " / " + label);
    }
}
