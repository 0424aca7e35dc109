/*
 * Every accessor opens the private remote_preferences file, so values RemotePreferenceUpdater
 * wrote are read back under the same keys; a key absent from the last fetch yields the caller's
 * default.
 */
package com.kb.android.toolkit.config;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads the remote values RemotePreferenceUpdater stored, or the caller's default. */
public final class AdConfig {

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("remote_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    /** Whether the app entry (a package or a chooser:// list) shows. */
    public static boolean shouldShow(Context context, String app, boolean defaultValue) {
        return preferences(context).getBoolean(app, defaultValue);
    }
}
