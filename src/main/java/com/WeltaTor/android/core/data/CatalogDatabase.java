/*
 * Singleton over the asset-built "catalog" database. getNameColumn builds an SQL column expression
 * that picks the fish name in the device language from the supported languages, falling back to
 * English.
 */
package com.WeltaTor.android.core.data;

import android.content.Context;

import com.kb.android.toolkit.data.AssetDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The fish catalogue, built from assets/catalog.sql; names per language in name_/extra_ columns. */
public class CatalogDatabase extends AssetDatabase {

    private static CatalogDatabase instance;

    private CatalogDatabase(Context context) {
        super(context, "catalog");
    }

    public static synchronized CatalogDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is built when the application context differs from the one the current
        // instance holds.
        if (instance == null || instance.context != app) {
            instance = new CatalogDatabase(app);
        }
        return instance;
    }

    /**
     * The fixed list of languages that have name_ columns.
     */
    public List<String> getLanguages() {
        return Arrays.asList("en", "de");
    }

    /** The name column of the app's language (English when the catalogue lacks it), as `name`. */
    public String getNameColumn() {
        String language = Locale.getDefault().getLanguage();
        // The device language "de" gives "name_de AS name", while "fr" gives "name_en AS name".
        // The language is read on every call, and the alias lets readers use "name" whatever the
        // language.
        return "name_" + (getLanguages().contains(language) ? language : "en") + " AS name";
    }
}
