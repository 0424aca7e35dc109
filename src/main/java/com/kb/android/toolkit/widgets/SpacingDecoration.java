/*
 * Pads every RecyclerView item by half the configured list spacing on one axis, so neighbouring
 * items end up a full spacing apart.
 */
package com.kb.android.toolkit.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kb.android.toolkit.R;

/** Spaces list items along one axis: 1 above and below, 0 left and right (half the gap each side). */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;

    public SpacingDecoration(Context context, int orientation) {
        // Halved because both neighbours add their share. A spacing of 16 px gives 8 px per side,
        // 16 px between items and 8 px at the list ends. Integer division drops an odd pixel.
        this.space = context.getResources().getDimensionPixelSize(R.dimen.list_item_spacing) / 2;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Orientation 1, which is LinearLayoutManager.VERTICAL, pads above and below. Any other
        // value pads left and right.
        if (orientation == 1) {
            outRect.top = outRect.bottom = space;
        } else {
            outRect.left = outRect.right = space;
        }
    }
}
