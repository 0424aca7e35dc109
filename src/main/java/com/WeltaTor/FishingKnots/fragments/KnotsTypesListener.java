/*
 * Receives taps in the categories list. It rebuilds a KnotCategory from the tapped row and reports
 * it to the fragment's listener field.
 */
package com.WeltaTor.FishingKnots.fragments;

import android.database.Cursor;
import android.view.View;

import com.WeltaTor.FishingKnots.data.KnotCategory;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

/** Hands the picked category to the fragment's listener; the "all knots" row as null. */
public class KnotsTypesListener implements CursorRecyclerAdapter.OnItemClickListener {

    private final KnotsTypesFragment fragment;

    public KnotsTypesListener(KnotsTypesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Cursor cursor) {
        KnotCategory category = new KnotCategory(cursor);
        // Id 0 is the synthetic first row from getCategories, so the receiver gets null for "no
        // filter" and a real category object otherwise.
        fragment.listener.onCategorySelected(category.id == 0 ? null : category);
    }
}
