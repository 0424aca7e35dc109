/*
 * Preference click handler that opens the store page of the app_package_paid package, with the
 * fragment's activity as context, and consumes the click.
 */
package com.kb.android.toolkit.fragments;

import android.support.v7.preference.Preference;

import com.kb.android.toolkit.R;
import com.kb.android.toolkit.config.AppConfig;

/** Opens the paid app's store page. */
public class AdsClickListener implements Preference.OnPreferenceClickListener {

    private final SettingsFragment fragment;

    public AdsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppConfig.openStore(fragment.getActivity(), fragment.getString(R.string.app_package_paid));
        return true;
    }
}
