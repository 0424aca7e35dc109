/*
 * Tests MapActivity's menu and drawer and LocationActivity's picking flow. Map state is read
 * straight from GoogleMap fields such as mapType, myLocationEnabled and markers, and taps go
 * through its click method. The helpers build the position extra, grant or refuse location
 * permission by replaying the activity's callback, press dialog buttons and check the picked
 * result. A pick shows up in two places: the activity result with code 200, and the last location
 * stored in the LocationManagerHelper singleton. The singleton stays null when the activity is
 * told not to use the manager.
 */
package com.kb.android.toolkit;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.PASSIVE_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.kb.android.toolkit.location.LocationManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

/** Map screen and location picker, through the stand-in map. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LocationActivity start(Intent intent) {
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    private static Intent at(double lat, double lng) {
        // The start point travels as a two-element double array, latitude first.
        return new Intent().putExtra("location_position", new double[]{lat, lng});
    }

    private Location helper() {
        // The last location the activity handed to the shared helper, or null if it stored none.
        return LocationManagerHelper.getInstance(app).lastLocation;
    }

    private void grant(LocationActivity a) {
        // Grants the permission at application level, asserts that fine location was the first
        // permission asked for, then replays the callback with 0, which is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, r.requestedPermissions[0]);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
    }

    private static void answer(int button) {
        // Button -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE. Idling runs the work the answer
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPick(LocationActivity a, double lat, double lng) {
        assertEquals(200, shadowOf(a).getResultCode());
        // A delta of 0 demands exact values.
        assertArrayEquals(new double[]{lat, lng}, shadowOf(a).getResultIntent().getDoubleArrayExtra("location_position"), 0);
    }

    @Test
    public void mapMenuSwitchesTypeAndDrawerHidesMapEntry() {
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The satellite entry selects the hybrid map type, not plain satellite.
        shadowOf(a).clickMenuItem(R.id.map_type_satellite);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, a.getMap().mapType);
        shadowOf(a).clickMenuItem(R.id.map_type_terrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, a.getMap().mapType);
        shadowOf(a).clickMenuItem(R.id.map_type_normal);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, a.getMap().mapType);
        NavigationView nav = a.findViewById(R.id.navigation);
        // On the map screen the drawer hides its own map entry.
        assertFalse(nav.getMenu().findItem(R.id.app_menu_map).isVisible());
    }

    @Test
    public void tapPlacesMarkerAndManagerStoresPick() {
        LocationActivity a = start(LocationActivity.createIntent(app.getPackageName()));
        // Without a start point no marker exists until the first tap.
        assertNull(a.marker);
        grant(a);
        // A tap at 5, 6 places the marker, sets the result and stores the pick in the helper.
        a.getMap().click(new LatLng(5, 6));
        assertEquals(5, a.marker.getPosition().latitude, 0);
        assertPick(a, 5, 6);
        assertEquals(6, helper().getLongitude(), 0);
    }

    @Test
    public void secondTapAsksNoKeepsOkMovesAndNoManagerNoStore() {
        LocationActivity a = start(at(1, 2).putExtra("location_manager", false));
        a.getMap().click(new LatLng(3, 4));
        // With a start point the marker exists from the start, so a tap asks first. No keeps the
        // marker at latitude 1 and sets no result.
        answer(-2);
        assertEquals(1, a.marker.getPosition().latitude, 0);
        assertNull(shadowOf(a).getResultIntent());
        a.getMap().click(new LatLng(3, 4));
        // Yes moves the marker and sets the result, but location_manager false keeps the helper
        // empty.
        answer(-1);
        assertEquals(3, a.marker.getPosition().latitude, 0);
        assertPick(a, 3, 4);
        assertNull(helper());
    }

    @Test
    public void gpsOffOffersSettingsAndFabAsksForLocation() {
        LocationManager m = app.getSystemService(LocationManager.class);
        // With GPS off, starting shows a dialog whose positive button opens the location source
        // settings.
        shadowOf(m).setProviderEnabled(GPS_PROVIDER, false);
        LocationActivity a = start(at(1, 2));
        answer(-1);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        Location fix = new Location(PASSIVE_PROVIDER);
        fix.setLatitude(7);
        // A passive last known location at latitude 7 is what the floating button finds once
        // permission is granted.
        shadowOf(m).setLastKnownLocation(PASSIVE_PROVIDER, fix);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        a.findViewById(R.id.fab).performClick();
        assertEquals(7, helper().getLatitude(), 0);
    }

    @Test
    public void grantTurnsOnMyLocationLayer() {
        LocationActivity a = start(at(1, 2));
        GoogleMap map = a.getMap();
        // The location layer stays off until permission is granted.
        assertFalse(map.myLocationEnabled);
        grant(a);
        assertTrue(map.myLocationEnabled && map.b().a.b && map.b().a.c);
    }

    @Test
    public void refusalKeepsLayerOffAndIsNotAskedAgainUntilReset() {
        LocationActivity a = start(at(1, 2));
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED. The layer stays off, and a second screen does not ask again.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
        assertFalse(a.getMap().myLocationEnabled);
        assertNull(shadowOf(start(at(1, 2))).getLastRequestedPermission());
        // finishWithLocation(null, true) sets a result without a position. After that, a new
        // screen asks for permission again.
        a.finishWithLocation(null, true);
        assertFalse(shadowOf(a).getResultIntent().hasExtra("location_position"));
        assertNotNull(shadowOf(start(at(1, 2))).getLastRequestedPermission());
    }

    private WebView web(Intent intent) {
        // The view extra set to web switches the screen to the WebView page instead of the native
        // map.
        return start(intent.putExtra("view", "web")).findViewById(R.id.webview_map);
    }

    @Test
    public void webPageGetsOptionsAndHandsPickBack() {
        WebView web = web(new Intent());
        // Without a start point the page gets the default options with zoom 8.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("options = {\"disableDefaultUI\":true,\"zoom\":8};"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://maps.google.com/"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "location://-3.5,4.25"));
        assertPick((LocationActivity) web.getContext(), -3.5, 4.25);
        assertEquals(-3.5, helper().getLatitude(), 0);
    }

    @Test
    public void webPageZoomsTenOnStartPoint() {
        String page = shadowOf(web(at(1.5, 2.5))).getLastLoadDataWithBaseURL().data;
        // With a start point, the options centre on it and zoom to 10.
        assertTrue(page.contains("\"center\":{\"lat\":1.5,\"lng\":2.5},\"zoom\":10}"));
    }
}
