/*
 * The fragment's loadCursor runs on the loader's worker thread. The loader caches the last cursor,
 * delivers it again on restart, and reloads when content changed or nothing is cached. Each cursor
 * is closed once it is replaced, cancelled or reset.
 */
package com.kb.android.toolkit.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

/** Loads the fragment's cursor in the background, keeps it and closes the one it replaces. */
public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

    private final SQLiteRecyclerFragment fragment;
    private Cursor cursor;

    public SQLiteCursorLoader(SQLiteRecyclerFragment fragment, Context context, Bundle args) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor data = fragment.loadCursor(getContext());
        if (data != null) {
            data.getCount(); // fills the window off the main thread
        }
        return data;
    }

    @Override
    public void deliverResult(Cursor data) {
        Cursor old = cursor;
        cursor = data;
        // A result that arrives while the loader is stopped is kept but not delivered;
        // onStartLoading delivers it later.
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old cursor is closed only after the new one is handed on, so the receiver never
        // holds a closed cursor; delivering the same cursor again does not close it.
        if (old != null && old != data) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && data != cursor) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
