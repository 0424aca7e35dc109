/*
 * Shows the visible fish categories as a grid, each with the number of species mapped to it.
 * loadCursor groups categories_map rows per category and returns the cursor to the base fragment.
 * createAdapter supplies a FishTypesAdapter, and onViewCreated attaches a TypeSelectListener to
 * it. The hosting activity must implement OnTypeSelectListener, which is checked when the fragment
 * attaches.
 */
package com.WeltaTor.android.core.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.WeltaTor.android.core.R;
import com.WeltaTor.android.core.data.CatalogDatabase;
import com.WeltaTor.android.core.fishes.FishType;
import com.WeltaTor.android.core.data.FishTypesAdapter;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.fragments.SQLiteRecyclerFragment;
import com.kb.android.toolkit.widgets.SpacingDecoration;

public class FishesTypesFragment extends SQLiteRecyclerFragment {



	public interface OnTypeSelectListener {

		void onTypeSelected(FishType type);
	}


	protected OnTypeSelectListener typeSelectListener;


	public static FishesTypesFragment newInstance() {

		return new FishesTypesFragment();
	}



	@Override
	public final String getStateKey() {
		return "FishesTypesFragment";
	}

	@Override
	protected final int getSpanCount() {

		return getResources().getInteger(R.integer.fishes_collections_column_count);
	}

	@Override
	protected final float getSizeRatio() {

		return getResources().getDimension(R.dimen.fishes_collections_column_width);
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		try {
			// A host without the interface fails attachment with a ClassCastException naming it.
			typeSelectListener = (OnTypeSelectListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnTypeSelectListener");
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		Analytics.getInstance(getActivity()).trackScreen("Fishes Categories");

		if (getActivity() != null) {
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (actionBar != null) {
				// Resource id 0 returns the action bar to the theme's default up indicator.
				actionBar.setHomeAsUpIndicator(0);
			}
		}
	}

	@Override
	protected final Cursor loadCursor(Context context) {

		final CatalogDatabase catalog = CatalogDatabase.getInstance(context);

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		// count is the number of categories_map rows in each category group, and the having clause
		// refers to it through its alias.
		String[] columns = {"categories._id", catalog.getNameColumn(), "nameForLatin", "categories.baseId", "count(categories_map.fish_id) as count"};
		builder.setTables("categories INNER JOIN categories_map ON categories_map.category_id = categories._id");
		String selection = "categories.visible = 1";
		String having = "count > 0";
		String orderBy = "categories._id COLLATE UNICODE";

		// Grouping by categories_map.category_id, which the join makes equal to categories._id,
		// yields one row per category. The rows come back in category id order.
		Cursor cursor = builder.query(catalog.getReadableDatabase(), columns, selection, null, "categories_map.category_id", having, orderBy);

		// Runs the query and positions on the first row before handing the cursor back.
		cursor.moveToFirst();

		return cursor;
	}

	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);

		recyclerView.addItemDecoration(new SpacingDecoration(getContext(), 1));
		recyclerView.addItemDecoration(new SpacingDecoration(getContext(), 0));
	}

	@Override
	protected final CursorRecyclerAdapter createAdapter() {

		return new FishTypesAdapter();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter.itemClickListener = new TypeSelectListener(this);
	}
}
