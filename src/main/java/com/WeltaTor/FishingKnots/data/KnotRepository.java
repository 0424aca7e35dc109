/*
 * Singleton over the asset-built "knots" SQLite database. Its queries return raw cursors that
 * KnotsTypesAdapter, KnotsItemsAdapter, the list listeners and Knot.from read by column name, so
 * the column names and aliases here must match those readers.
 */
package com.WeltaTor.FishingKnots.data;

import android.content.Context;
import android.database.Cursor;

import com.kb.android.toolkit.data.AssetDatabase;

/** The knots database, created from assets/knots.sql, and the queries the screens show. */
public class KnotRepository extends AssetDatabase {

    private static KnotRepository instance;

    private KnotRepository(Context context) {
        super(context, "knots");
    }

    public static synchronized KnotRepository getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to an activity.
            instance = new KnotRepository(context.getApplicationContext());
        }
        return instance;
    }

    /** The categories, preceded by the "all knots" row with _id 0. */
    public Cursor getCategories() {
        // The ORDER BY applies to the whole UNION, so the synthetic row with _id 0 comes first as
        // long as real category ids are positive. Its NULL name is replaced by a localized label
        // in KnotsTypesAdapter, and KnotsTypesListener passes it on as null.
        return getReadableDatabase().rawQuery(
                "SELECT 0 AS _id, NULL AS name, 'cat_all' AS icon, NULL AS thumbnail"
                        + " UNION ALL SELECT _id, name, icon, thumbnail FROM categories ORDER BY _id", null);
    }

    /** The knots of a category by title; category 0 gives every knot. */
    public Cursor getKnots(int categoryId) {
        // ?1 is used twice. The id is bound as a string, so category 0 matches '0' and returns
        // every knot, while any other id filters through knot_categories.
        return getReadableDatabase().rawQuery(
                "SELECT _id, title FROM knots WHERE ?1 = '0'"
                        + " OR _id IN (SELECT knot FROM knot_categories WHERE category = ?1) ORDER BY title",
                new String[] {String.valueOf(categoryId)});
    }

    /** One knot with the comma-joined icon names of its categories as "icons". */
    public Cursor find(long id) {
        // The correlated subquery collects the icon of each category the knot belongs to.
        // group_concat joins them with its default comma, which Knot.from splits on.
        return getReadableDatabase().rawQuery(
                "SELECT knots.*, (SELECT group_concat(icon) FROM categories JOIN knot_categories"
                        + " ON _id = category WHERE knot = knots._id) AS icons FROM knots WHERE _id = ?",
                new String[] {String.valueOf(id)});
    }
}
