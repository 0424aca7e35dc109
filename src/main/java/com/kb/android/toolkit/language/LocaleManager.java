/*
 * init and applyLocale both reach the same apply step. It reads the language preference, sets it
 * as the JVM default locale and writes it into the given context's resource configuration.
 */
package com.kb.android.toolkit.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.preference.PreferenceManager;

import java.util.Locale;

/** Applies the language preference (a language code; empty means the system's language). */
public final class LocaleManager {

    public static final String KEY = "language";

    public static void init(Context context) {
        apply(context);
    }

    public static void applyLocale(Activity activity) {
        apply(activity);
    }

    private static void apply(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "");
        // An empty or missing preference falls back to the system locale: "" gives the device
        // language, while "de" gives German.
        Locale locale = language.isEmpty()
                ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        // Only the given context's Resources change, so other contexts keep their configuration
        // until they are updated too.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
