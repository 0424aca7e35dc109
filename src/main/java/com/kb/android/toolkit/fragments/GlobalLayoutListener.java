/*
 * Set as a layout observer, it recomputes the staggered grid's span count after every layout pass
 * from the recycler view's width and the fragment's getSizeRatio.
 */
package com.kb.android.toolkit.fragments;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewTreeObserver;

/** Fits the grid's span count to the list's width: as many columns of getSizeRatio() pixels as fit. */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CursorRecyclerFragment fragment;

    public GlobalLayoutListener(CursorRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (!fragment.isAdded()) {
            return; // the listener stays with the window after the fragment is gone
        }
        // Truncation and a floor of 1: width 1080 with ratio 300 gives 3 columns, and a width
        // under 300, including 0 before measurement, still gives 1.
        int spans = Math.max(1, (int) (fragment.recyclerView.getWidth() / fragment.getSizeRatio()));
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) fragment.recyclerView.getLayoutManager();
        // Set only on change, since setSpanCount requests a fresh layout on every call.
        if (manager.getSpanCount() != spans) {
            manager.setSpanCount(spans);
        }
    }
}
