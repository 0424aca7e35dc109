/*
 * Lists knot categories in a grid, with the cursor from KnotRepository.getCategories, on the same
 * toolkit recycler base as the knot list. The host must implement OnTypeSelectListener, which
 * onAttach checks, and taps on a category go through a KnotsTypesListener built from this
 * fragment. On resume it logs the categories screen and sets the menu icon as the action bar's up
 * indicator. KnotsItemsFragment puts the theme default back when it resumes.
 */
package com.WeltaTor.FishingKnots.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.WeltaTor.FishingKnots.data.KnotCategory;
import com.WeltaTor.FishingKnots.data.KnotRepository;
import com.WeltaTor.FishingKnots.data.KnotsTypesAdapter;
import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.fragments.SQLiteRecyclerFragment;
import com.kb.android.toolkit.widgets.SpacingDecoration;

public class KnotsTypesFragment extends SQLiteRecyclerFragment {

    @Override
    protected final int getSpanCount(){
        return getResources().getInteger(R.integer.collection_types_column_count);
    }

    @Override
    protected final float getSizeRatio() {
        return getResources().getDimension(R.dimen.collection_types_column_width);
    }

    @Override
    public final String getStateKey(){ return "KnotsTypesFragment"; }

    /**
     * No arguments are needed because the fragment always shows the full category list.
     */
    public static Fragment newInstance(){
        Fragment p = new KnotsTypesFragment();
        return p;
    }
    
    protected OnTypeSelectListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time, with a message naming
        // the host.
        try {
            listener = (OnTypeSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnTypeSelectListener"); }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.getInstance(getActivity()).trackScreen("Knots Categories");
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
    }

    @Override
    protected final Cursor loadCursor(Context context) {
        return KnotRepository.getInstance(context).getCategories();
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        // Same spacing setup as the knot list: decorations with arguments 1 and 0, added after the
        // base class has taken the cursor.
        recyclerView.addItemDecoration(new SpacingDecoration(getContext(), 1));
        recyclerView.addItemDecoration(new SpacingDecoration(getContext(), 0));
    }

    @Override
    protected final CursorRecyclerAdapter createAdapter(){
        return new KnotsTypesAdapter();}

     @Override
     public final void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         // Set after the base class has set up the view.
         adapter.itemClickListener = new KnotsTypesListener(this);
     }

    /**
     * The host receives the whole KnotCategory object, not just its id.
     */
    public interface OnTypeSelectListener {
        void onCategorySelected(KnotCategory category);
    }
}
