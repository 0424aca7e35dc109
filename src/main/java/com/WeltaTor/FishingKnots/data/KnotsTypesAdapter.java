/*
 * Binds rows of KnotRepository.getCategories to item_knots_type TextViews. Each row shows its name
 * and its icon drawable above the text; the icon is found by name through
 * KnotCategory.getIconResource.
 */
package com.WeltaTor.FishingKnots.data;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

/** Shows each category row as its icon over its name ("all knots" for the row with id 0). */
public class KnotsTypesAdapter extends CursorRecyclerAdapter {

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_knots_type;
    }

    @Override
    protected void bindView(View view, Cursor cursor) {
        // A KnotCategory is built only to read the id and name. The icon column is read separately
        // below because the constructor keeps only the thumbnail.
        KnotCategory category = new KnotCategory(cursor);
        TextView text = (TextView) view;
        // The synthetic row with id 0 has a NULL name, so the localized text_all string is shown
        // instead.
        text.setText(category.id == 0 ? view.getContext().getString(R.string.text_all) : category.name);
        text.setCompoundDrawablesWithIntrinsicBounds(0,
                KnotCategory.getIconResource(cursor.getString(cursor.getColumnIndex("icon"))), 0, 0);
    }
}
