/*
 * Receives taps in the fish list. A fish that is not available opens the packages dialog. An
 * available fish with a visible check box, meaning choice mode is on, gets its box toggled.
 */
package com.WeltaTor.android.core.fragments;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

import com.WeltaTor.android.core.R;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

/** A tap on a fish: one not available opens the packages dialog; in choice mode it toggles. */
public class SpeciesListChangeListener implements CursorRecyclerAdapter.OnItemClickListener {

    private final FishesItemsFragment fragment;

    public SpeciesListChangeListener(FishesItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Cursor cursor) {
        CheckBox check = view.findViewById(R.id.fish_check);
        // A NULL "available" column marks a fish outside the owned packages.
        if (cursor.isNull(cursor.getColumnIndex("available"))) {
            fragment.purchaseListener.showPackagesDialog();
        } else if (check.getVisibility() == View.VISIBLE) {
            // Toggling fires the adapter's check listener, which updates the chosen set and
            // notifies the choice listener.
            check.toggle();
        }
    }
}
