package com.kb.android.toolkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.*;

import com.WeltaTor.FishingKnots.*;
import com.kb.android.toolkit.config.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    Context app = RuntimeEnvironment.getApplication();

    static String opened(Activity a) { // the store page's package
        return shadowOf(a).getNextStartedActivity().getDataString().substring(20);
    }

    @Test
    public void startStoresFetchedValuesOverTheDefaults() throws Exception {
        String factor = "adFactor_MainActivity";
        List<String> asked = new Vector<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            byte[] body = "{\"adFactor_MainActivity\":7,\"com.WeltaTor.FishDiary\":false}".getBytes();
            ex.sendResponseHeaders(asked.size() == 1 ? 500 : 200, body.length); // the first fetch fails
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1"); // the fixed host is reached through this proxy
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        assertEquals(4, AdConfig.getInt(app, factor, 4));
        ((Application) app).onCreate();
        ((Application) app).onCreate();
        for (int i = 0; i < 200 && AdConfig.getInt(app, factor, 4) == 4; i++) {
            Thread.sleep(25);
        }
        server.stop(0);
        System.setProperty("http.proxyPort", "9");
        assertEquals(7, AdConfig.getInt(app, factor, 4));
        assertEquals("http://vendor.example/applications/com.WeltaTor.KnotsLite.json", asked.get(1));
        assertFalse(AdConfig.shouldShow(app, "com.WeltaTor.FishDiary", true));
        assertEquals(R.string.app_package_fish_diary, (int) AppConfig.getInstance().getMenuMap().get(R.id.app_menu_fishing_diary));
    }

    @Test
    public void drawerShowsOtherAppsAndHandlesPicks() {
        AdConfig.preferences(app).edit().putBoolean("com.WeltaTor.FishDiary", false).commit();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Menu menu = ((NavigationView) a.findViewById(R.id.navigation)).getMenu();
        for (int id : new int[] {R.id.app_menu_fishing_knots_free, R.id.app_menu_fishing_knots_select, R.id.app_menu_fishing_diary}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        a.onNavigationItemSelected(menu.findItem(R.id.app_menu_fish_planet));
        assertEquals("com.WeltaTor.FishPlanet", opened(a));
        menu.performIdentifierAction(R.id.app_menu_ads, 0); // shown with adMob and a paid package
        assertEquals("com.WeltaTor.Knots", opened(a));
        a.onNavigationItemSelected(menu.findItem(R.id.app_menu_map));
        assertEquals(MapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onNavigationItemSelected(menu.findItem(R.id.app_menu_fishing_knots_select));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("com.WeltaTor.Knots", opened(a));
        assertFalse(a.onNavigationItemSelected(new RoboMenuItem(R.id.toolbar)));
    }

    static boolean openAfterSliding(DrawerLayout drawer) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) { // the drawer slides on each frame drawn
            drawer.getRootView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void homeAndBackOpenTheDrawerOnlyWhenUnlockedWithEmptyBackStack() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        a.getSupportFragmentManager().beginTransaction().addToBackStack("x").commit();
        a.getSupportFragmentManager().executePendingTransactions();
        a.onBackPressed();
        assertFalse(openAfterSliding(drawer));
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(openAfterSliding(drawer));
        drawer.closeDrawer(Gravity.START, false);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        a.onBackPressed();
        assertFalse(openAfterSliding(drawer));
    }

    @Test
    public void extrasSetFullscreenAndOrientation() {
        Intent intent = new Intent().putExtra("fullscreen", 1).putExtra("orientation", "landscape");
        Activity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(0 /* landscape */, a.getRequestedOrientation());
        assertNotEquals(0, a.getWindow().getAttributes().flags & 1024 /* fullscreen */);
    }

    @Test
    public void rateDialogShowsWhenBothLimitsAreMet() {
        ReflectionHelpers.setStaticField(hotchemi.android.rate.AppRate.class, "singleton", null);
        SharedPreferences rate = app.getSharedPreferences("android_rate_pref_file", 0);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, rate.getInt("android_rate_launch_times", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        rate.edit().putLong("android_rate_install_date", 1).putInt("android_rate_launch_times", 4).commit();
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void adsAndAnalyticsRunAsStandInsInTheFreeVersion() {
        assertTrue(AdsHelper.isEnabled(Robolectric.setupActivity(MainActivity.class)));
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("screen: main"));
        assertTrue(AppConfig.isPaidVersion(new ContextWrapper(app) {
            public String getPackageName() {
                return "com.WeltaTor.Knots";
            }
        }));
    }
}
