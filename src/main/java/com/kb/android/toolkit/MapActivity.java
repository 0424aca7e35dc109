/*
 * Base activity for screens that host a Google map fragment. onCreate requests the map
 * asynchronously when the layout contains fragment_map, and onMapReady stores it for subclasses
 * and getMap. The options menu then switches its map type. Subclasses that override onMapReady, as
 * LocationActivity does, call this version first so map and mapReady are set.
 */
package com.kb.android.toolkit;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapActivity extends StandardActivity implements OnMapReadyCallback {



	@Override
	public String getAnalyticsScreenName() {
		return "Map Activity";
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_map;
	}


	protected GoogleMap map;
	protected boolean mapReady = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A layout without fragment_map never gets onMapReady, so map stays null.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_map) != null) {

			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
			// request the map; the callback is queued until the map delegate exists
			mapFragment.getMapAsync(this);
		}
	}


	@Override
	protected final void configureMenu(NavigationView navigationView) {
		super.configureMenu(navigationView);

		final Menu menu = navigationView.getMenu();
		// Being final, this hides the drawer's map entry on this screen and on every subclass.
		menu.findItem(R.id.app_menu_map).setVisible(false);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		this.map = googleMap;
		this.mapReady = true;

		this.map.a(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		int id = item.getItemId();

		// The satellite item selects the hybrid type, imagery with labels. Each branch needs a
		// map, so before the map is ready the item falls through to super.
		if (id == R.id.map_type_satellite && map != null) {
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if (id == R.id.map_type_terrain && map != null) {
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		} else if (id == R.id.map_type_normal && map != null) {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else {

			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
