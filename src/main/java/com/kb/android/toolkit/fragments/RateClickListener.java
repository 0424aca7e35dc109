/*
 * Preference click handler that opens the store page for the activity's own package name so the
 * user can rate the app, and reports the click as handled.
 */
package com.kb.android.toolkit.fragments;

import android.support.v7.preference.Preference;

import com.kb.android.toolkit.config.AppConfig;

/** Opens this app's store page for rating. */
public class RateClickListener implements Preference.OnPreferenceClickListener {

    private final SettingsFragment fragment;

    public RateClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppConfig.openStore(fragment.getActivity(), fragment.getActivity().getPackageName());
        return true;
    }
}
