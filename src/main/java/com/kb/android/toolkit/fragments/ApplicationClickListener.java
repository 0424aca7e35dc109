package com.kb.android.toolkit.fragments;

import android.support.v7.preference.Preference;

import com.kb.android.toolkit.config.AppConfig;

/** Opens the store page of the app the preference is keyed by (or lets the user pick, for a chooser list). */
public class ApplicationClickListener implements Preference.OnPreferenceClickListener {

    private final SettingsFragment fragment;

    public ApplicationClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppConfig.openApp(fragment.getActivity(), preference.getKey());
        return true;
    }
}
