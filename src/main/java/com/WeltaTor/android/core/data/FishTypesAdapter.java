/*
 * Binds fish category rows to the item_fish layout: the name column goes into fish_name and the
 * count column, read as text, into fish_info.
 */
package com.WeltaTor.android.core.data;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.WeltaTor.android.core.R;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

/** Lists the fish categories with the number of fish in each. */
public class FishTypesAdapter extends CursorRecyclerAdapter {

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_fish;
    }

    @Override
    protected void bindView(View view, Cursor cursor) {
        ((TextView) view.findViewById(R.id.fish_name)).setText(cursor.getString(cursor.getColumnIndex("name")));
        ((TextView) view.findViewById(R.id.fish_info)).setText(cursor.getString(cursor.getColumnIndex("count")));
    }
}
