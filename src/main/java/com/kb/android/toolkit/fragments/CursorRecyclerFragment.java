/*
 * Shows rows from a loader's Cursor in a vertical staggered grid, leaving the layout, adapter,
 * loader and state key to subclasses. onViewCreated builds the grid, installs the adapter from
 * createAdapter and starts loader 0 with loaderArgs. Each finished load swaps the new cursor into
 * that adapter, clears item decorations and applies any saved scroll position. onSaveInstanceState
 * stores the layout manager's state under getStateKey, and onActivityCreated reads it back into
 * recyclerState for the next finished load to consume.
 */
package com.kb.android.toolkit.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kb.android.toolkit.R;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

public abstract class CursorRecyclerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    static String TAG = "CursorRecyclerFragment";


    public RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    public CursorRecyclerAdapter adapter;
    /**
     * Passed to initLoader and from there to onCreateLoader; stays null unless a subclass sets it
     * before onViewCreated.
     */
    protected Bundle loaderArgs;
    /**
     * Saved layout-manager state waiting for a finished load; null when there is nothing to
     * restore.
     */
    protected Parcelable recyclerState;


    protected int getLayoutResId() {
        return R.layout.fragment_recycler_view;
    }


    /**
     * Columns of the staggered grid; two unless overridden.
     */
    protected int getSpanCount() {
        return 2;
    }


    /**
     * Zero, the default, skips the global layout listener in onViewCreated; any positive ratio
     * installs it.
     */
    protected float getSizeRatio() {
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setContentDescription(getStateKey());

        layoutManager = new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // Declares that adapter changes never alter the RecyclerView's own size, so it skips
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (getSizeRatio() > 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        }

        getLoaderManager().initLoader(0, loaderArgs, this);

    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            recyclerState = savedInstanceState.getParcelable(getStateKey());
        }
    }


    public abstract String getStateKey();


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the view exists, or after it is gone, there is no layout-manager state to save.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable(getStateKey(), recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }


    protected abstract CursorRecyclerAdapter createAdapter();


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ((CursorRecyclerAdapter) recyclerView.getAdapter()).swapCursor(data);
        // Subclasses add their item decorations after this, so the earlier ones are dropped here.
        while (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        // The saved scroll state is applied to the first load result only.
        if (recyclerState != null) {
            // Applied after swapCursor so the restored position refers to rows that are now in the
            // adapter.
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerState);
            recyclerState = null;
        }
    }


    /**
     * Drops the adapter's cursor before the loader closes it, so no view reads a closed cursor.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        ((CursorRecyclerAdapter) recyclerView.getAdapter()).swapCursor((Cursor) null);
    }



}
