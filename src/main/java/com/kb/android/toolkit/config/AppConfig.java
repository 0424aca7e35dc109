package com.kb.android.toolkit.config;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.util.Log;

import com.kb.android.toolkit.MapActivity;
import com.kb.android.toolkit.R;
import com.kb.android.toolkit.SettingsActivity;
import com.kb.android.toolkit.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/** The app menu map (menu item id to package string id) and the actions of the app's menus. */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();
    /**
     * Filled by callers through getMenuMap, which returns this live map.
     */
    private final Map<Integer, Integer> menuMap = new HashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public Map<Integer, Integer> getMenuMap() {
        return menuMap;
    }

    /** True only when this app runs under the paid package name. */
    public static boolean isPaidVersion(Context context) {
        return context.getPackageName().equals(context.getString(R.string.app_package_paid));
    }

    /** Opens the picked app, the settings or the map; false when the id is none of them. */
    public static boolean handleSelection(Activity activity, int itemId, String event) {
        Integer app = INSTANCE.menuMap.get(itemId);
        if (app != null) {
            openApp(activity, activity.getString(app));
        } else if (itemId == R.id.app_menu_settings) {
            activity.startActivity(SettingsActivity.createIntent(activity.getPackageName()));
        } else if (itemId == R.id.app_menu_map) {
            activity.startActivity(new Intent(activity, MapActivity.class));
        } else {
            return false;
        }
        // The action is the item id's resource entry name, e.g. app_menu_settings, and the label
        // is the caller's event string.
        Analytics.getInstance(activity).trackEvent("menu", activity.getResources().getResourceEntryName(itemId), event);
        return true;
    }

    /** Opens the app's store page; a "chooser://a|b" list first lets the user pick a package. */
    public static void openApp(final Activity activity, String app) {
        if (app.startsWith("chooser://")) {
            final String[] packages = app.substring(10).split("\\|");
            new AlertDialog.Builder(activity)
                    .setItems(packages, (dialog, which) -> openStore(activity, packages[which]))
                    .show();
        } else {
            openStore(activity, app);
        }
    }

    public static void openStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Log.w("AppConfig", "no store for " + packageName);
        }
    }

    /** Shows the app's version name as the preference's summary. */
    public static void bindVersion(Preference preference, Activity activity) {
        try {
            // A failed lookup of this app's own package only logs and leaves the summary
            // unchanged.
            preference.setSummary(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("AppConfig", e);
        }
    }
}
