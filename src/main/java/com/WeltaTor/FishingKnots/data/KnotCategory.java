/*
 * Represents a knot category read from a KnotRepository.getCategories row. It turns the icon and
 * thumbnail names stored in the database into drawable ids by reflection on the R.drawable class.
 * It is Serializable, so it can be carried in a Bundle.
 */
package com.WeltaTor.FishingKnots.data;

import android.database.Cursor;

import com.WeltaTor.KnotsLite.R;

import java.io.Serializable;

/** A knot category; id 0 stands for all knots. */
public class KnotCategory implements Serializable {

    public int id;
    public String name;
    private String thumbnail;

    public KnotCategory(String name) {
        this.name = name;
    }

    /** Built from a {@link KnotRepository#getCategories} row. */
    public KnotCategory(Cursor cursor) {
        this(cursor.getString(cursor.getColumnIndex("name")));
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
    }

    /** The drawable of that name; 0 when there is none. */
    public static int getIconResource(String iconName) {
        try {
            // Reads the static int field of that name from R.drawable; a name with no such field
            // throws, and that gives 0.
            return R.drawable.class.getField(iconName).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public boolean hasThumbnail() {
        return thumbnail != null;
    }

    public int getThumbnailResId() {
        // Meaningful only when hasThumbnail() is true.
        return getIconResource(thumbnail);
    }
}
