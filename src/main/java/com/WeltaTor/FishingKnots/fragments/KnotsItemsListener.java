/*
 * Receives taps in the knots list and passes the tapped row's _id to the listener field of
 * KnotsItemsFragment, which must be set before any tap arrives.
 */
package com.WeltaTor.FishingKnots.fragments;

import android.database.Cursor;
import android.view.View;

import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

/** Hands the picked knot's id to the fragment's listener. */
public class KnotsItemsListener implements CursorRecyclerAdapter.OnItemClickListener {

    private final KnotsItemsFragment fragment;

    public KnotsItemsListener(KnotsItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Cursor cursor) {
        fragment.listener.onItemSelected(cursor.getLong(cursor.getColumnIndex("_id")));
    }
}
