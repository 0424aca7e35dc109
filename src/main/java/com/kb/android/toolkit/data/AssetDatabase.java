/*
 * A subclass gives one name, which becomes both the file name.db and the script name.sql. On first
 * open SQLiteOpenHelper calls onCreate, which runs the script statement by statement. The version
 * stays 1 and upgrades do nothing.
 */
package com.kb.android.toolkit.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/** A database created from the SQL script in assets/NAME.sql (statements end with ";\n"). */
public abstract class AssetDatabase extends SQLiteOpenHelper {

    protected final Context context;
    private final String name;

    protected AssetDatabase(Context context, String name) {
        super(context, name + ".db", null, 1);
        this.context = context;
        this.name = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (Scanner sql = new Scanner(context.getAssets().open(name + ".sql"), "UTF-8")) {
            // execSQL runs one statement per call, so the script is split; a semicolon not
            // directly followed by a newline stays inside its statement.
            sql.useDelimiter(";\n");
            while (sql.hasNext()) {
                String statement = sql.next().trim();
                if (!statement.isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // A missing script aborts creation with an unchecked exception, since onCreate cannot
            // throw IOException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
