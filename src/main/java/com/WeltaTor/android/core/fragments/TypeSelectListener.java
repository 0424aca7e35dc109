/*
 * Turns a tap in the categories list into a FishType built from the row's _id. It passes that to
 * the fragment's typeSelectListener field, which must be set before taps arrive.
 */
package com.WeltaTor.android.core.fragments;

import android.database.Cursor;
import android.view.View;

import com.WeltaTor.android.core.fishes.FishType;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

/** Opens the fish of the category tapped in the categories list. */
public class TypeSelectListener implements CursorRecyclerAdapter.OnItemClickListener {

    private final FishesTypesFragment fragment;

    public TypeSelectListener(FishesTypesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Cursor cursor) {
        fragment.typeSelectListener.onTypeSelected(new FishType(cursor.getInt(cursor.getColumnIndex("_id"))));
    }
}
