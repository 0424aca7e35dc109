package com.WeltaTor.android.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** The fish catalogue, built from assets/catalog.sql; names per language in name_/extra_ columns. */
public class CatalogDatabase extends SQLiteOpenHelper {

    private static CatalogDatabase instance;
    private final Context context;

    private CatalogDatabase(Context context) {
        super(context, "catalog.db", null, 1);
        this.context = context;
    }

    public static synchronized CatalogDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CatalogDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (Scanner scanner = new Scanner(context.getAssets().open("catalog.sql"), "UTF-8")) {
            scanner.useDelimiter(";\n");
            while (scanner.hasNext()) {
                String sql = scanner.next().trim();
                if (!sql.isEmpty()) {
                    db.execSQL(sql);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<String> getLanguages() {
        return Arrays.asList("en", "de");
    }

    /** The name column of the app's language (English when the catalogue lacks it), as `name`. */
    public String getNameColumn() {
        String language = Locale.getDefault().getLanguage();
        return "name_" + (getLanguages().contains(language) ? language : "en") + " AS name";
    }
}
