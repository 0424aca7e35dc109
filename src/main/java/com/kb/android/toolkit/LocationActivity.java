/*
 * Shows a location on a map or lets the user pick one. It uses either the native map from
 * MapActivity or an HTML map in a WebView when the intent carries view=web. onCreate takes
 * starting coordinates from LocationManagerHelper, then from an explicit position extra, and
 * onMapReady draws them as a marker, registers listeners and calls LocationPermissions.request. A
 * picked point goes through setLocation, which confirms replacing an existing marker or places the
 * first one. finishWithLocation stores the point as the activity result and, in manager mode, in
 * LocationManagerHelper.
 */
package com.kb.android.toolkit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.f;
import com.google.android.gms.maps.g;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.p;
import com.kb.android.toolkit.config.AdConfig;
import com.kb.android.toolkit.location.GpsDialogListener;
import com.kb.android.toolkit.location.LocationManagerHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class LocationActivity extends MapActivity {



	@Override
	public final int getLayoutResId() {

		// The web layout is expected to contain webview_map, which loadWebMap looks up.
		return isWebView()
				? R.layout.activity_location_web
				: R.layout.activity_location;
	}

	@Override
	public final String getAnalyticsScreenName() {
		return "Location Activity";
	}


	/**
	 * The position extra is a two-element double array, latitude then longitude, used both for
	 * input and for the result.
	 */
	protected static final String EXTRA_POSITION = "location_position";
	protected static final String EXTRA_MANAGER = "location_manager";

	/**
	 * Builds an implicit pick intent limited to the given package and the Location category, with
	 * manager mode switched on.
	 */
	public static Intent createIntent(String applicationId) {
		return new Intent()
				.setPackage(applicationId)
				.addCategory("com.kb.intent.category.Location")
				.setAction(Intent.ACTION_PICK)
				.putExtra(EXTRA_MANAGER, true);
	}


	/**
	 * Latitude then longitude, or null while no starting position is known.
	 */
	protected double[] location = null;
	protected Marker marker = null;
	/**
	 * When true, the starting position is read from LocationManagerHelper and the chosen position
	 * is written back to it.
	 */
	protected boolean managerMode = true;

	private boolean isWebView() {
		return getIntent() != null && getIntent().hasExtra("view") && getIntent().getStringExtra("view").equals("web");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fetch args

		this.managerMode = getIntent().getBooleanExtra(EXTRA_MANAGER, true);

		// lastLocation is read only when hasLocation is set.
		if (managerMode && LocationManagerHelper.getInstance(getApplicationContext()).hasLocation) {

			Location location = LocationManagerHelper.getInstance(getApplicationContext()).lastLocation;
			this.location = new double[]{location.getLatitude(), location.getLongitude()};
		}

		// Applied after the helper's location, so an explicit position extra overrides it.
		if (getIntent().hasExtra(EXTRA_POSITION)) {

			this.location = getIntent().getDoubleArrayExtra(EXTRA_POSITION);

		}

		// normal map or web view?

		if (isWebView()) {
			loadWebMap();
		}

		// floating button

		final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new FabClickListener(this));

		// check GPS setting

		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// When the GPS provider is off, a dialog is shown and one GpsDialogListener handles both
		// of its buttons.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			GpsDialogListener listener = new GpsDialogListener(this);
			builder
					.setTitle(R.string.alert_no_gps_title)
					.setMessage(R.string.alert_no_gps_text)
					.setPositiveButton(R.string.alert_no_gps_positive, listener)
					.setNegativeButton(R.string.alert_no_gps_negative, listener)
					.show();
		}

		// ads (advert features)

		if (AdsHelper.isEnabled(this)) {

			// The ad factor comes from AdConfig, falling back to the integer resource.
			AdsHelper.setAdFactor(AdConfig.getInt(getApplicationContext(), "adFactor_LocationActivity", getResources().getInteger(R.integer.adFactor_LocationActivity)));
			AdsHelper.attach(this);
			AdsHelper.loadAds(this);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebMap() {

		WebView webView = (WebView) findViewById(R.id.webview_map);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MapWebViewClient(this));

		try {

			StringBuilder currentLine = new StringBuilder();
			String string;
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("map.html"), "UTF-8"));
			// readLine drops line terminators, so the page's lines are joined with no separator.
			while ((string = bufferedReader.readLine()) != null) {
				currentLine.append(string);
			}
			bufferedReader.close();

			// The default UI is off. A known two-element location centres the map at zoom 10;
			// otherwise zoom 8 is used with no centre.
			JSONObject options = new JSONObject();
			options.put("disableDefaultUI", true);
			if (location != null && location.length == 2) {
				JSONObject center = new JSONObject();
				center.put("lat", location[0]);
				center.put("lng", location[1]);
				options.put("center", center);
				options.put("zoom", 10);
			} else {
				options.put("zoom", 8);
			}

			String googleAPIkey = "";
			// The value comes from the application's manifest meta-data; if it is absent, its
			// placeholder is replaced with an empty string.
			Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (bundle != null && bundle.containsKey("com.google.web.geo.API_KEY")) {
				googleAPIkey = bundle.getString("com.google.web.geo.API_KEY");
			}

			// Both placeholders are substituted into the page text, and the page is loaded with a
			// null base URL.
			webView.loadDataWithBaseURL(null, currentLine.toString().replace("{GOOGLE_MAPS_API}", googleAPIkey == null ? "" : googleAPIkey).replace("{GOOGLE_MAPS_OPTIONS}", options.toString()), "text/html", "UTF-8", null);

		} catch (Exception e) {
			// Any failure, such as reading the asset, building the JSON or fetching package info,
			// falls back to loading the raw asset with its placeholders unreplaced.
			webView.loadUrl("file:///android_asset/map.html");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		LocationPermissions.onPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);

		// show existing marker

		if (location != null && location.length == 2) {
			final MarkerOptions options = new MarkerOptions();
			options.b = new LatLng(location[0], location[1]);
			// Keeping the marker makes hasMarker true, which sends later setLocation calls to the
			// confirmation dialog.
			marker = googleMap.addMarker(options);

			googleMap.a(new MapClickListener(this, googleMap));
		}

		// map listeners are registered straight on the map delegate

		MapLoadedListener mapLoadedListener = new MapLoadedListener(this);
		// Each RemoteException is rethrown as the unchecked RuntimeRemoteException, since
		// onMapReady cannot declare checked exceptions.
		try {
			googleMap.a.a(new g(googleMap, mapLoadedListener));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		CameraMoveListener cameraMoveListener = new CameraMoveListener(this);
		try {
			googleMap.a.a(new e(googleMap, cameraMoveListener));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		CameraChangeListener cameraChangeListener = new CameraChangeListener(this);
		try {
			googleMap.a.a(new f(googleMap, cameraChangeListener));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}

		// Called last, after the listeners are in place; its outcome arrives through
		// onRequestPermissionsResult.
		LocationPermissions.request(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}


	/**
	 * Does nothing until onMapReady has stored map. When no marker exists yet, it attaches a
	 * MarkerTouchListener, and in manager mode with no cached fix it asks the helper for a new
	 * location.
	 */
	public final void enableMyLocation() {

		if (map != null) {

			map.a(true);
			p setting = map.b();
			try {
				setting.a.c(true);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
			setting = map.b();
			try {
				setting.a.b(true);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}

			if (!hasMarker()) {

				map.a(new MarkerTouchListener(this));

				if (managerMode && !LocationManagerHelper.getInstance(getApplicationContext()).hasLocation) {
					LocationManagerHelper.getInstance(getApplicationContext()).requestLocation();
				}
			}
		}
	}

	public final void requestCurrentLocation() {

		LocationManagerHelper.getInstance(getApplicationContext()).requestLocation();
	}


	protected final boolean hasMarker() {

		return marker != null;
	}

	/**
	 * With an existing marker, it shows a dialog that back and outside touches cannot dismiss, and
	 * DialogListener gets the point and the centre flag. Otherwise it places the first marker and
	 * stores the point at once, also in the helper.
	 */
	protected final void setLocation(final LatLng point, boolean center) {

		if (hasMarker()) {

			DialogListener listener = new DialogListener(this, center, point);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(R.string.text_map_set_location)
					.setMessage(R.string.text_map_use_location)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.no, listener)
					.setCancelable(false)
					.show();
		} else {

			GoogleMap map = getMap();

			final MarkerOptions options = new MarkerOptions();
			options.b = point;
			marker = map.addMarker(options);

			finishWithLocation(point, true);
		}
	}

	/**
	 * Only sets the result and does not close the activity. The code is 200 rather than RESULT_OK
	 * (-1), so callers must compare against 200. A null point omits the position extra and, in
	 * manager mode, resets LocationPermissions instead of storing a location.
	 */
	protected final void finishWithLocation(LatLng point, boolean managerAlso) {

		Intent intent = new Intent();

		if (point != null) {
			intent.putExtra(EXTRA_POSITION, new double[]{point.latitude, point.longitude});
		}

		setResult(200, intent);

		if (managerMode) {
			if (point != null) {
				LocationManagerHelper.getInstance(getApplicationContext()).setLocation(point.latitude, point.longitude, managerAlso);
			} else {
				LocationPermissions.reset(this);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// AdsHelper is notified before the default back handling runs.
		AdsHelper.onBack();

		super.onBackPressed();
	}
}
