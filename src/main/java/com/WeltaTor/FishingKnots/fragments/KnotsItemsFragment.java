/*
 * Shows the knots of one category in a grid fed by a database cursor, on top of the toolkit's
 * recycler fragment base class. The category is packed into the arguments bundle by newInstance
 * and read back in onCreate. It then drives the cursor query in loadCursor, the analytics screen
 * name in onResume and the optional header image in onViewCreated. The host context must implement
 * OnItemSelectListener, which onAttach checks. Clicks on grid items go through a
 * KnotsItemsListener built from this fragment.
 */
package com.WeltaTor.FishingKnots.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.WeltaTor.FishingKnots.data.KnotCategory;
import com.WeltaTor.FishingKnots.data.KnotRepository;
import com.WeltaTor.FishingKnots.data.KnotsItemsAdapter;
import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.fragments.SQLiteRecyclerFragment;
import com.kb.android.toolkit.widgets.SpacingDecoration;

public class KnotsItemsFragment extends SQLiteRecyclerFragment{

    /**
     * The column count comes from an integer resource, so it can differ between screen
     * configurations.
     */
    @Override
    protected final int getSpanCount(){return getResources().getInteger(R.integer.collection_knots_column_count);}
    /**
     * getDimension resolves the column width resource to pixels for the current display density.
     */
    @Override
    protected final float getSizeRatio() {
        return getResources().getDimension(R.dimen.collection_knots_column_width);
    }
    @Override
    protected final int getLayoutResId(){ return R.layout.knots_collection_view; }
    @Override
    public final String getStateKey(){
        return "KnotsItemsFragment";
    }
    
    private KnotCategory category;

    /**
     * The "category" key must match the one read in onCreate; arguments set here are kept when the
     * system recreates the fragment.
     */
    public static KnotsItemsFragment newInstance(KnotCategory category){
        KnotsItemsFragment fragment = new KnotsItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without arguments the category stays null. loadCursor then queries category id 0, and
        // the analytics name ends with an empty id.
        if (getArguments() != null)
            category = (KnotCategory) getArguments().getSerializable("category");
    }

    protected OnItemSelectListener listener;

    @Override
    public final void onAttach(Context context){
        super.onAttach(context);
        // The rethrown exception names the host, so a host that does not implement the interface
        // fails as soon as the fragment attaches rather than on the first click.
        try{
            listener = (OnItemSelectListener) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnItemSelectListener"); }
    }

    @Override
    public final void onResume(){
        super.onResume();
        Analytics.getInstance(getActivity()).trackScreen("Knots Category - " + ((category != null) ? category.id : ""));
        // A zero resource id restores the theme's default up indicator, replacing the menu icon
        // that KnotsTypesFragment sets on resume.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(0);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        // Two spacing decorations are added after the base class has handled the new cursor, one
        // with argument 1 and one with argument 0.
        recyclerView.addItemDecoration(new SpacingDecoration(getContext(), 1));
        recyclerView.addItemDecoration(new SpacingDecoration(getContext(), 0));
    }

    @Override
    protected final Cursor loadCursor (Context context){
        // A null category falls back to id 0 in the repository query.
        return KnotRepository.getInstance(context).getKnots((category != null ? category.id : 0));
    }

    @Override
    protected final CursorRecyclerAdapter createAdapter(){
        return new KnotsItemsAdapter(); }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Header image, shown only for categories that have a thumbnail
        LinearLayout thumbnailFrame = (LinearLayout) view.findViewById(R.id.thumbnailFrame);
        if (thumbnailFrame != null){
            // The frame is only ever made visible here; a category without a thumbnail keeps
            // whatever visibility the layout declares.
            if (category.hasThumbnail())
            {
                thumbnailFrame.setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.thumbnail)).setImageResource(category.getThumbnailResId());
            }
        }

        // The click listener is set after the base class has set up the view.
        adapter.itemClickListener = new KnotsItemsListener(this); }

    /**
     * The host receives the id of the chosen knot as a long.
     */
    public interface OnItemSelectListener {
        void onItemSelected(long item); }
}
