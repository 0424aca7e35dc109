/*
 * Preference-change listener that reacts only to the language key: it reapplies the locale through
 * LocaleManager, then recreates the activity so its views reload their resources in the new
 * language.
 */
package com.kb.android.toolkit.language;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

/** Applies a changed language preference and re-creates the activity in it. */
public class LanguageChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final FragmentActivity activity;

    public LanguageChangeListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (LocaleManager.KEY.equals(key)) {
            LocaleManager.applyLocale(activity);
            activity.recreate();
        }
    }
}
