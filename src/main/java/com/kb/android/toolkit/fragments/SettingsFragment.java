/*
 * Builds the settings screen from R.xml.preferences and wires its entries. A language change
 * listener watches the default shared preferences unless the intent passes false under
 * "OnLanguageChangeListener". AppConfig binds the version entry, and the ads entry stays only with
 * adMob on and a paid package set. Entries in the applications category are filtered by the same
 * package and chooser rules as StandardActivity.configureMenu, and the share and rate entries get
 * click listeners.
 */
package com.kb.android.toolkit.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.PreferenceManager;

import com.kb.android.toolkit.R;
import com.kb.android.toolkit.config.AdConfig;
import com.kb.android.toolkit.config.AppConfig;
import com.kb.android.toolkit.language.LanguageChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly; a local
     * variable could be collected and stop receiving changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    private Preference.OnPreferenceClickListener applicationClickListener;


    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflate the preferences and install them as the preference screen.
        addPreferencesFromResource(R.xml.preferences);

        FragmentActivity activity = getActivity();
        preferenceChangeListener = new LanguageChangeListener(activity);
        // Defaults to true, so only an explicit false skips registration.
        if (getActivity().getIntent().getBooleanExtra("OnLanguageChangeListener", true)) {
            Context context = getActivity();
            PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        AppConfig.bindVersion(findPreference("version"), getActivity());

        Preference ads = findPreference("ads");
        if (ads != null) {
            if (getResources().getBoolean(R.bool.adMob) &&
                    getString(R.string.app_package_paid).length() > 0) {
                ads.setOnPreferenceClickListener(new AdsClickListener(this));
            } else {
                getPreferenceScreen().removePreference(ads);
            }
        }

        PreferenceCategory applicationsCategory = (PreferenceCategory) findPreference("applications");
        if (applicationsCategory != null) {
            // ".debug" is stripped so debug builds hide the same entry as release builds.
            String ownPackage = getActivity().getPackageName().replace(".debug", "");
            List<Preference> ownPackagePrefs = new ArrayList<Preference>();

            for (int i=0; i<applicationsCategory.getPreferenceCount(); i++) {

                Preference applicationPref = applicationsCategory.getPreference(i);
                String app = applicationPref.getKey();
                boolean show = AdConfig.shouldShow(getActivity().getBaseContext(), app, applicationPref.isVisible());
                if (app.equals(ownPackage)) {
                    show = false;
                } else if (app.startsWith("chooser://")) {
                    List<String> pkgs = Arrays.asList(app.substring(10).split("\\|"));
                    if (pkgs.contains(ownPackage)) {
                        show = false;
                    }
                }

                // Hidden entries are collected and removed after the loop, because removing at
                // index i would shift the next entry into i and the loop would skip it.
                if (!show) {
                    ownPackagePrefs.add(applicationPref);
                } else {
                    // Each shown entry gets its own listener instance; the field keeps only the
                    // last one created.
                    applicationClickListener = new ApplicationClickListener(this);
                    applicationPref.setOnPreferenceClickListener(applicationClickListener);
                }
            }

            for (Preference ownPackagePref : ownPackagePrefs) {
                applicationsCategory.removePreference(ownPackagePref);
            }

        }

        Preference share = findPreference("share");
        if (share != null) {
            share.setOnPreferenceClickListener(new ShareClickListener(this));
        }

        Preference rate = findPreference("rate");
        if (rate != null) {
            rate.setOnPreferenceClickListener(new RateClickListener(this));
        }

    }
}
