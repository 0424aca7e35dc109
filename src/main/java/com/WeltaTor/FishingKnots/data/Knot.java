/*
 * Holds one knot read from a KnotRepository.find cursor and finds its step images by name at run
 * time. The Resources given to from() are kept so the instance method can look up drawables. The
 * static overload lets list adapters do the same lookup without building a Knot.
 */
package com.WeltaTor.FishingKnots.data;

import android.content.res.Resources;
import android.database.Cursor;

import com.WeltaTor.KnotsLite.R;

/** A knot as KnotActivity shows it. */
public class Knot {

    public int id;
    public String title;
    public String description;
    public int stepCount;
    public boolean mono;
    public boolean multi;
    /** Breaking strength in percent of the line's; 0 when unknown. */
    public int strength;
    /** Icon names of the knot's categories. */
    public String[] categories;
    public String videoUrl;
    private Resources resources;

    /** Reads the first row of a {@link KnotRepository#find} cursor and closes the cursor. */
    public static Knot from(Cursor cursor, Resources resources) {
        // The cursor must hold at least one row, and only the first row is read.
        cursor.moveToFirst();
        Knot knot = new Knot();
        knot.resources = resources;
        knot.id = cursor.getInt(cursor.getColumnIndex("_id"));
        knot.title = cursor.getString(cursor.getColumnIndex("title"));
        knot.description = cursor.getString(cursor.getColumnIndex("description"));
        knot.stepCount = cursor.getInt(cursor.getColumnIndex("steps"));
        // Flags are stored as integers, so any non-zero value counts as true.
        knot.mono = cursor.getInt(cursor.getColumnIndex("mono")) != 0;
        knot.multi = cursor.getInt(cursor.getColumnIndex("multi")) != 0;
        knot.strength = cursor.getInt(cursor.getColumnIndex("strength"));
        // The icons column is a comma-joined list of icon names, so "a,b" becomes {"a", "b"}.
        knot.categories = cursor.getString(cursor.getColumnIndex("icons")).split(",");
        knot.videoUrl = cursor.getString(cursor.getColumnIndex("video"));
        // The cursor is closed here, so callers must not use it after from() returns.
        cursor.close();
        return knot;
    }

    public boolean hasVideo() {
        return videoUrl != null;
    }

    public boolean hasStrength() {
        // Only a positive value counts; 0 means there is no strength to show.
        return strength > 0;
    }

    public int getImageResource(int step, String size) {
        // Uses the resources that only from() stores, so only a Knot built by from() can make this
        // lookup.
        return getImageResource(resources, id, step, size);
    }

    /** The drawable knot_ID_STEP_SIZE, e.g. knot_1_2_320x320; 0 when there is none. */
    static int getImageResource(Resources resources, long id, int step, String size) {
        // The name is resolved at run time in the R class's package. An image with no such
        // drawable gives 0, which the adapters pass on as "no drawable".
        return resources.getIdentifier("knot_" + id + "_" + step + "_" + size, "drawable",
                R.class.getPackage().getName());
    }
}
