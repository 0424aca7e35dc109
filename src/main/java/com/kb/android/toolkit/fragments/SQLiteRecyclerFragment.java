package com.kb.android.toolkit.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Every loader created here is an SQLiteCursorLoader bound to this fragment, its activity and the
 * given arguments.
 */
public abstract class SQLiteRecyclerFragment extends CursorRecyclerFragment {

    private static String TAG = "SQLiteRecyclerFragment";


    @Override
    public final android.support.v4.content.f<Cursor> a_(Bundle args) {
        return new SQLiteCursorLoader(this, g(), args);
    }


    public abstract Cursor loadCursor(Context context);


    @Override
    public final void p() {
        super.p();
    }


}
