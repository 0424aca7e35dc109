package com.kb.android.toolkit.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.l;

import com.kb.android.toolkit.ResourceIds;
import com.kb.android.toolkit.ads.AdConfig;
import com.kb.android.toolkit.config.AppConfig;
import com.kb.android.toolkit.language.LanguageChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the preference screen, then removes entries that must not be shown and attaches click
 * listeners to the rest.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    private Preference.c_2 applicationClickListener;


    @Override
    public final void a() {
        // Inflate the preferences and install them as the preference screen.
        int preferences = ResourceIds.xml.preferences;
        // this.a must already exist; otherwise RuntimeException is thrown.
        if (this.a == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        PreferenceScreen screen = this.a.a(d, preferences, t());
        l manager = this.a;
        boolean changed;
        // A change is recorded only when the inflated screen differs from the current one. Message
        // 1 is posted at most once while one is still pending.
        if (screen != manager.b) {
            manager.b = screen;
            changed = true;
        } else {
            changed = false;
        }
        if (changed && screen != null) {
            b = true;
            if (c && !e.hasMessages(1)) {
                e.obtainMessage(1).sendToTarget();
            }
        }

        FragmentActivity activity = g();
        preferenceChangeListener = new LanguageChangeListener(activity);
        // A missing extra counts as true, so the language listener is registered by default.
        if (g().getIntent().getBooleanExtra("OnLanguageChangeListener", true)) {
            Context context = g();
            context.getSharedPreferences(l.a(context), 0).registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        AppConfig.bindVersion(a("version"), g());

        Preference ads = a("ads");
        if (ads != null) {
            // This uses the same condition as the drawer's ads item. When it fails, the preference
            // is removed from the screen.
            if (h().getBoolean(ResourceIds.bool.adMob) &&
                    a(ResourceIds.string.app_package_paid).length() > 0) {
                ads.m = new AdsClickListener(this);
            } else {
                t().c(ads);
            }
        }

        PreferenceCategory applicationsCategory = (PreferenceCategory) a("applications");
        if (applicationsCategory != null) {
            String ownPackage = g().getPackageName().replace(".debug", "");
            List<Preference> ownPackagePrefs = new ArrayList<Preference>();

            for (int i=0; i<applicationsCategory.l(); i++) {

                Preference applicationPref = applicationsCategory.b(i);
                // app must be non-null, because equals and startsWith are called on it.
                String app = applicationPref.p;
                boolean show = AdConfig.shouldShow(g().getBaseContext(), app, applicationPref.e());
                if (app.equals(ownPackage)) {
                    show = false;
                } else if (app.startsWith("chooser://")) {
                    List<String> pkgs = Arrays.asList(app.substring(10).split("\\|"));
                    if (pkgs.contains(ownPackage)) {
                        show = false;
                    }
                }

                // Removals are collected and done after the loop. Removing while indexing by i
                // would shift later items and skip some of them.
                if (!show) {
                    ownPackagePrefs.add(applicationPref);
                } else {
                    // A new listener is created for each shown preference, and the field keeps
                    // only the last one.
                    applicationClickListener = new ApplicationClickListener(this);
                    applicationPref.m = applicationClickListener;
                }
            }

            for (Preference ownPackagePref : ownPackagePrefs) {
                applicationsCategory.c(ownPackagePref);
            }

        }

        Preference share = a("share");
        if (share != null) {
            share.m = new ShareClickListener(this);
        }

        Preference rate = a("rate");
        if (rate != null) {
            rate.m = new RateClickListener(this);
        }

    }
}
