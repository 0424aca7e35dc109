/*
 * Subclasses supply the row layout and the binding. The adapter owns only the cursor reference and
 * the click listener, and swapCursor replaces the cursor and refreshes every row. Binding and
 * clicks both move the one shared cursor, so bindView and the listener must read it before it
 * moves again.
 */
package com.kb.android.toolkit.adapters;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over a cursor. Each row is inflated from getItemLayoutId() and bound by
 * bindView with the cursor moved to its position; a click hands the moved cursor to the listener.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<CursorRecyclerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Cursor cursor);
    }

    public OnItemClickListener itemClickListener;
    protected Cursor cursor;

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, and the click is dropped when there is no
            // listener, no cursor, or the row cannot be reached, e.g. NO_POSITION (-1) while the
            // row is being removed.
            if (itemClickListener != null && cursor != null && cursor.moveToPosition(getAdapterPosition())) {
                itemClickListener.onItemClick(view, cursor);
            }
        }
    }

    public void swapCursor(Cursor newCursor) {
        // The previous cursor is not closed here; whoever supplied it must close it.
        cursor = newCursor;
        notifyDataSetChanged();
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindView(View view, Cursor cursor);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (cursor.moveToPosition(position)) {
            bindView(holder.itemView, cursor);
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor shows as an empty list.
        return cursor == null ? 0 : cursor.getCount();
    }
}
