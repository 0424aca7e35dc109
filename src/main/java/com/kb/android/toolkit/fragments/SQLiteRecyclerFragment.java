/*
 * Grid fragment whose rows come from SQLite. Subclasses supply them through loadCursor, and the
 * final onCreateLoader hands this fragment, its activity and the loader arguments to a
 * SQLiteCursorLoader.
 */
package com.kb.android.toolkit.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

public abstract class SQLiteRecyclerFragment extends CursorRecyclerFragment {

    private static String TAG = "SQLiteRecyclerFragment";


    @Override
    public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SQLiteCursorLoader(this, getActivity(), args);
    }


    protected abstract Cursor loadCursor(Context context);


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


}
