/*
 * Lists fish species from the catalog database in a grid, either limited to one category or
 * matched against free-text search, and marks which species fall in purchased packages. A factory
 * puts the category or query and the choice mode into the arguments, withCheckedItems may add
 * preselected ids, and onCreate copies all of them into fields. loadCursor turns those fields into
 * one SQLiteQueryBuilder query. createAdapter hands choice mode and checked ids to a
 * FishesChoiceFragment adapter, and onViewCreated wires its listeners. search swaps in a new query
 * and restarts the loader so that loadCursor runs again.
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
import com.WeltaTor.android.core.fishes.FishesChoiceFragment;
import com.WeltaTor.android.core.inventory.InventoryManager;
import com.WeltaTor.android.core.inventory.PackageList;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.fragments.SQLiteRecyclerFragment;
import com.kb.android.toolkit.widgets.SpacingDecoration;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FishesItemsFragment extends SQLiteRecyclerFragment {



	/**
	 * The hosting activity must implement this; onAttach throws otherwise.
	 */
	public interface OnSpeciesSelectListener {

		void onSpeciesListChanged();
	}


	protected InventoryManager.OnPurchaseListener purchaseListener;
	protected OnSpeciesSelectListener speciesSelectListener;
	protected FishesChoiceFragment.OnChoiceListener choiceListener;

	/**
	 * 0 means no category join; any other value keeps only species mapped to that category id
	 * through categories_map.
	 */
	protected int category = 0;
	/**
	 * Null or empty means no text filter. search sets it and resets category to 0.
	 */
	protected String query = null;

	protected int choiceMode = 0;
	protected Set<Integer> checkedItems;


	public static FishesItemsFragment newInstanceForCategory(int category, int choiceMode) {

		FishesItemsFragment fishesItemsFragment = new FishesItemsFragment();

		Bundle args = new Bundle();
		args.putInt("category", category);
		args.putInt("choiceMode", choiceMode);

		fishesItemsFragment.setArguments(args);

		return fishesItemsFragment;
	}

	public static FishesItemsFragment newInstanceForQuery(String query, int choiceMode) {

		FishesItemsFragment fishesItemsFragment = new FishesItemsFragment();

		Bundle args = new Bundle();
		args.putString("query", query);
		args.putInt("choiceMode", choiceMode);

		fishesItemsFragment.setArguments(args);

		return fishesItemsFragment;
	}

	/**
	 * Throws IllegalStateException once the fragment state has been saved. It needs the arguments
	 * bundle that both factories set, stores the ids there as an ArrayList for onCreate to read
	 * back, and returns this so it can be chained after a factory call.
	 */
	public final FishesItemsFragment withCheckedItems(Set<Integer> items) {

		if (isStateSaved()) {
			throw new IllegalStateException();
		}

		getArguments().putIntegerArrayList("checkedItems", new ArrayList<>(items));

		return this;
	}



	@Override
	public final String getStateKey() {
		return "FishesItemsFragment";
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
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		// fetch args

		if (args.containsKey("category")) {
			category = args.getInt("category");
		}

		if (args.containsKey("query")) {
			query = args.getString("query");
		}

		if (args.containsKey("choiceMode")) {
			choiceMode = args.getInt("choiceMode");
		}

		// Always a fresh set, so a missing or null checkedItems argument leaves it empty rather
		// than null.
		checkedItems = new HashSet<>();
		if (args.containsKey("checkedItems")) {
			ArrayList<Integer> list = args.getIntegerArrayList("checkedItems");
			if (list != null) {
				checkedItems.addAll(list);
			}
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		// Both casts are required, and each failure is rethrown with a message naming the missing
		// interface; the choice listener below is optional and stays null if the host lacks it.
		try {
			speciesSelectListener = (OnSpeciesSelectListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnFishSpeciesSelectListener");
		}

		try {
			purchaseListener = (InventoryManager.OnPurchaseListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement InventoryManager.OnPurchaseListener");
		}

		if (context instanceof FishesChoiceFragment.OnChoiceListener) {
			choiceListener = (FishesChoiceFragment.OnChoiceListener) context;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// A null query means the category screen, so analytics records the category id; otherwise
		// it records the search text.
		if (query == null) {
			Analytics.getInstance(getActivity()).trackScreen("Fishes Species by Category");
			Analytics.getInstance(getActivity()).trackEvent("Fishes Species", "category - " + String.valueOf(category), "FishesItemsFragment");
		} else {
			Analytics.getInstance(getActivity()).trackScreen("Fishes Species Search");
			Analytics.getInstance(getActivity()).trackEvent("Fishes Species", "search - " + query, "FishesItemsFragment");
		}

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

		// prepare arguments

		int category = this.category;
		String query = this.query;

		InventoryManager inventoryManager = InventoryManager.getInstance(context);

		// Stays empty when the all-data SKU is purchased, which later makes every row report as
		// available.
		Integer[] packages = {};
		if (!inventoryManager.purchases.isPurchased("packages.data.all")) {
			List<Integer> packagesList = new PackageList(inventoryManager);
			List<String> categories = Arrays.asList(inventoryManager.context.getResources().getStringArray(R.array.packages_categories_keys));
			Set<String> purchasedSet = inventoryManager.purchases.getPurchased();

			// packageSkus and packages_categories_keys are read as parallel lists: a purchased SKU
			// at index i maps to the key at index i, which must parse as an integer. For example,
			// a SKU at index 2 whose key is "15" adds category 15. Purchases not found in
			// packageSkus are skipped.
			for (String entry : purchasedSet) {
				if (inventoryManager.packageSkus.indexOf(entry) >= 0) {
					packagesList.add(Integer.valueOf(categories.get(inventoryManager.packageSkus.indexOf(entry))));
				}
			}

			packages = packagesList.toArray(new Integer[packagesList.size()]);
		}

		// build query

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		List<String> columns = new ArrayList<>(Arrays.asList("fishes.baseId as _id", "fishes.baseId", catalog.getNameColumn(), "nameForLatin"));
		// The category join drops species not mapped to the chosen category, and the names join
		// applies in both cases.
		String tables = category != 0 ? ("fishes as fishes INNER JOIN categories_map as categories ON categories.fish_id = fishes._id AND categories.category_id = " + String.valueOf(category)) : "fishes as fishes";
		tables += " INNER JOIN fishes_names ON fishes.baseId = fishes_names.baseId";
		String selection = null;
		List<String> selectionArgs = new ArrayList<>();
		String groupBy = null;
		String having = null;
		String orderBy = null;

		// The LEFT OUTER JOIN keeps every species, so available is a purchased package's category
		// id or NULL. Grouping by baseId collapses the extra rows a species gets when it sits in
		// several purchased packages. Ordering by available ISNULL puts available species first,
		// since ISNULL gives 0 for them and 1 for the rest.
		if (packages != null && packages.length > 0) {
			tables += " LEFT OUTER JOIN categories_map as packages ON " +
					" packages.fish_id = fishes._id and packages.category_id in (" + StringUtils.join(packages, ",") + ")";
			groupBy = "fishes.baseId";
			orderBy = "available ISNULL, fishes.baseId, name";
			columns.add("packages.category_id as available");
		} else {
			// With no package list, every species counts as available.
			columns.add("1 as available");
		}

		if (query != null && !query.equals("")) {
			selection = "";
			selectionArgs = new ArrayList<>();
			List<String> langs = catalog.getLanguages();
			// Splits on commas, periods, semicolons, hyphens and whitespace, so "red-snapper"
			// gives "red" and "snapper". A leading delimiter yields an empty first term whose
			// patterns are just %%.
			String[] terms = query.split("[,.;\\-\\s]+");
			// Each term becomes one parenthesised OR group over the name_ and extra_ columns of
			// every catalog language plus nameForLatin. The groups are joined with AND, so every
			// term must match somewhere. Each column is tried with the term lowercased and with
			// only its first letter capitalised, because '|' is the only word delimiter given.
			// With two languages a term adds 10 placeholders, so "red snapper" binds 20 arguments
			// in the order appended.
			for (String term : terms) {
				selection += "(";
				for (String lang : langs) {
					selection += "name_" + lang + " LIKE ? OR name_" + lang + " LIKE ? OR ";
					selectionArgs.add("%" + term.toLowerCase(Locale.getDefault()) + "%");
					selectionArgs.add("%" + WordUtils.capitalize(term.toLowerCase(Locale.getDefault()), '|') + "%");
					selection += "extra_" + lang + " LIKE ? OR extra_" + lang + " LIKE ? OR ";
					selectionArgs.add("%" + term.toLowerCase(Locale.getDefault()) + "%");
					selectionArgs.add("%" + WordUtils.capitalize(term.toLowerCase(Locale.getDefault()), '|') + "%");
				}
				selection += "nameForLatin LIKE ? OR nameForLatin LIKE ?";
				selectionArgs.add("%" + term.toLowerCase(Locale.getDefault()) + "%");
				selectionArgs.add("%" + WordUtils.capitalize(term.toLowerCase(Locale.getDefault()), '|') + "%");
				selection += ") AND";
			}
			// Removes the dangling AND left after the last group.
			selection = selection.replaceAll("\\)\\s+AND$", ") ");
			// COLLATE binds only to the last ordering term, so only name uses the UNICODE
			// collation. Without packages the order is by name alone.
			orderBy = (orderBy != null ? orderBy : "name") + " COLLATE UNICODE";
		}

		builder.setTables(tables);

		// Left null when there are no placeholders, since the builder then takes no arguments.
		String[] selectionArgsArray = null;
		if (selectionArgs.size() > 0) {
			selectionArgsArray = selectionArgs.toArray(new String[selectionArgs.size()]);
		}

		Cursor cursor = builder.query(catalog.getReadableDatabase(), columns.toArray(new String[columns.size()]), selection, selectionArgsArray, groupBy, having, orderBy);

		// Runs the query and positions on the first row before returning; on an empty result this
		// returns false and the cursor is still returned.
		cursor.moveToFirst();

		return cursor;
	}

	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);

		recyclerView.addItemDecoration(new SpacingDecoration(getContext(), 1));
		recyclerView.addItemDecoration(new SpacingDecoration(getContext(), 0));
	}

	/**
	 * The adapter is a FishesChoiceFragment configured with this fragment's choice mode and
	 * checked ids, which the cast in onViewCreated relies on.
	 */
	@Override
	protected final CursorRecyclerAdapter createAdapter() {

		final FishesChoiceFragment choiceFragment = new FishesChoiceFragment();

		choiceFragment.setChoiceMode(choiceMode);
		choiceFragment.setCheckedItems(checkedItems);

		return choiceFragment;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter.itemClickListener = new SpeciesListChangeListener(this);

		// The cast holds because createAdapter always returns a FishesChoiceFragment.
		if (choiceListener != null) {
			((FishesChoiceFragment) adapter).setOnChoiceListener(choiceListener);
		}
	}

	/**
	 * Clears the category so the search covers all species. It then restarts loader 0 with this
	 * fragment as callbacks, so loadCursor rebuilds the query from the new text.
	 */
	public final void search(String query) {

		this.category = 0;
		this.query = query;

		getLoaderManager().restartLoader(0, null, this);
	}
}
