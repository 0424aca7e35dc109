package com.kb.android.toolkit.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.aj;
import android.support.v4.app.l;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kb.android.toolkit.ResourceIds;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

/**
 * Shows a loader-supplied cursor in a vertical staggered grid. Scroll state is saved and restored
 * under getStateKey().
 */
public abstract class CursorRecyclerFragment extends l implements aj.a_2<Cursor> {

    static String TAG = "CursorRecyclerFragment";


    public RecyclerView recyclerView;
    protected RecyclerView.h layoutManager;
    public CursorRecyclerAdapter adapter;
    protected Bundle loaderArgs;
    protected Parcelable recyclerState;


    public int getLayoutResId() {
        return ResourceIds.layout.fragment_recycler_view;
    }


    public int getSpanCount() {
        return 2;
    }


    /**
     * A value of 0 or less means no global layout listener is added.
     */
    public float getSizeRatio() {
        return 0;
    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }


    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }


    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(ResourceIds.id.list);
        // The state key doubles as the list's content description.
        recyclerView.setContentDescription(getStateKey());

        layoutManager = new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(true);

        recyclerView.a();

        if (getSizeRatio() > 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        }

        // loaderArgs is not assigned in this class, so it stays null unless a subclass sets it.
        k().a(loaderArgs, this);

    }


    @Override
    public final void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        // savedInstanceState is null on first creation, and recyclerState then stays null.
        if (savedInstanceState != null) {
            recyclerState = savedInstanceState.getParcelable(getStateKey());
        }
    }


    public abstract String getStateKey();


    @Override
    public final void d(Bundle outState) {
        super.d(outState);
        // recyclerView is null until the view has been created, so state is saved only after that.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable(getStateKey(), recyclerView.getLayoutManager().d());
        }
    }


    public abstract CursorRecyclerAdapter createAdapter();


    @Override
    public void a(android.support.v4.content.f<Cursor> loader, Cursor data) {
        ((CursorRecyclerAdapter) recyclerView.getAdapter()).swapCursor(data);
        // recyclerState is never cleared here, so it is reapplied after every load result.
        if (recyclerState != null) {
            recyclerView.getLayoutManager().a(recyclerState);
        }
    }


    /**
     * Swapping in null drops the adapter's reference to the old cursor.
     */
    @Override
    public final void a() {
        ((CursorRecyclerAdapter) recyclerView.getAdapter()).swapCursor((Cursor) null);
    }



}
