/*
 * Binds rows of KnotRepository.getKnots to item_knot views, whose root is a TextView. The title
 * becomes the text, and the first step's 320x320 drawable, found by name through
 * Knot.getImageResource, is set as the top compound drawable.
 */
package com.WeltaTor.FishingKnots.data;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

/** Shows each knot row as its first step image over its title. */
public class KnotsItemsAdapter extends CursorRecyclerAdapter {

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_knot;
    }

    @Override
    protected void bindView(View view, Cursor cursor) {
        TextView text = (TextView) view;
        text.setText(cursor.getString(cursor.getColumnIndex("title")));
        // Step numbers start at 1. A knot without that image gets resource 0, so it shows no
        // drawable.
        text.setCompoundDrawablesWithIntrinsicBounds(0, Knot.getImageResource(view.getResources(),
                cursor.getLong(cursor.getColumnIndex("_id")), 1, "320x320"), 0, 0);
    }
}
