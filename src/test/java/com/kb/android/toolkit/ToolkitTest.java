/*
 * Robolectric tests that start the app's Application, MainActivity and SettingsActivity and check
 * the fetched ad config, the drawer, the rate dialog, the settings links and the pickers. Most
 * checks read the intents an activity started through shadowOf, which hands them back one by one
 * in start order. An OkHttp interceptor answers the config fetch. The main looper is idled or
 * advanced so that posted work and animations run before each assertion.
 */
package com.kb.android.toolkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.preference.*;
import android.view.*;
import android.widget.DatePicker;

import com.WeltaTor.FishingKnots.Application;
import com.WeltaTor.FishingKnots.MainActivity;
import com.kb.android.toolkit.config.*;
import com.kb.android.toolkit.widgets.*;
import com.squareup.okhttp.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

/** The app's start, drawer and menus, settings screen and pickers. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {
    /**
     * The Robolectric application, passed to the config, preference and client helpers.
     */
    Context app = RuntimeEnvironment.getApplication();

    static String opened(Activity a) { // the store page's package
        return shadowOf(a).getNextStartedActivity().getDataString().substring(20);
    }

    @Test
    public void startStoresFetchedValuesOverTheDefaults() throws Exception {
        String factor = "adFactor_MainActivity";
        // Synchronized, as the fetch is awaited by polling from this thread.
        List<String> asked = new Vector<>();
        // Builds the response without calling proceed, so nothing leaves the test, and every URL
        // asked for is recorded in order.
        HttpClientFactory.get(app).interceptors().add(chain -> { // answers in place of the fixed host
            asked.add(chain.request().urlString());
            // asked.size() is 1 on the first call and 2 on the next, so the first request gets 500
            // and the second gets the JSON.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(asked.size() == 1 ? 500 : 200) // the first fetch fails
                    .body(ResponseBody.create(null, "{\"adFactor_MainActivity\":7,\"com.WeltaTor.FishDiary\":false}")).build();
        });
        // The default comes back before any fetch, and the wait loop below relies on that.
        assertEquals(4, AdConfig.getInt(app, factor, 4));
        ((Application) app).onCreate();
        ((Application) app).onCreate();
        // Waits at most 200 × 25 ms = 5 s for the fetched 7 to replace the default 4.
        for (int i = 0; i < 200 && AdConfig.getInt(app, factor, 4) == 4; i++) {
            Thread.sleep(25);
        }
        // Removed before asserting, so a failed check can't leave it answering later requests.
        HttpClientFactory.get(app).interceptors().clear();
        assertEquals(7, AdConfig.getInt(app, factor, 4));
        // Index 1 is the request that got 200.
        assertEquals("https://vendor.example/applications/com.WeltaTor.KnotsLite.json", asked.get(1));
        assertFalse(AdConfig.shouldShow(app, "com.WeltaTor.FishDiary", true));
        assertEquals(R.string.app_package_fish_diary, (int) AppConfig.getInstance().getMenuMap().get(R.id.app_menu_fishing_diary));
    }

    @Test
    public void drawerShowsOtherAppsAndHandlesPicks() {
        // Written before setupActivity so the drawer menu is built with the diary off.
        AdConfig.preferences(app).edit().putBoolean("com.WeltaTor.FishDiary", false).commit();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Menu menu = ((NavigationView) a.findViewById(R.id.navigation)).getMenu();
        for (int id : new int[] {R.id.app_menu_fishing_knots_free, R.id.app_menu_fishing_knots_select, R.id.app_menu_fishing_diary}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        a.onNavigationItemSelected(menu.findItem(R.id.app_menu_fish_planet));
        assertEquals("com.WeltaTor.FishPlanet", opened(a));
        // Dispatched through the menu rather than the activity, so the NavigationView listener
        // wiring is exercised too.
        menu.performIdentifierAction(R.id.app_menu_ads, 0); // shown with adMob and a paid package
        assertEquals("com.WeltaTor.Knots", opened(a));
        a.onNavigationItemSelected(menu.findItem(R.id.app_menu_map));
        assertEquals(MapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The select entry opens an AlertDialog, and clicking its first row opens the Knots store
        // page.
        a.onNavigationItemSelected(menu.findItem(R.id.app_menu_fishing_knots_select));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("com.WeltaTor.Knots", opened(a));
        assertFalse(a.onNavigationItemSelected(new RoboMenuItem(R.id.toolbar)));
    }

    /**
     * Draws the tree into a 1×1 bitmap and moves the main looper on by 50 ms, ten times, so about
     * 500 ms of sliding runs before the check.
     */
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
        // Committed and run at once, so the back stack holds one entry when back is pressed.
        a.getSupportFragmentManager().beginTransaction().addToBackStack("x").commit();
        a.getSupportFragmentManager().executePendingTransactions();
        a.onBackPressed();
        assertFalse(openAfterSliding(drawer));
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(openAfterSliding(drawer));
        // Closed without animation so each check starts from closed.
        drawer.closeDrawer(Gravity.START, false);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        a.onBackPressed();
        assertFalse(openAfterSliding(drawer));
    }

    @Test
    public void extrasSetFullscreenAndOrientation() {
        Intent intent = new Intent().putExtra("fullscreen", 1).putExtra("orientation", "landscape");
        // The extras are applied during setup.
        Activity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(0 /* landscape */, a.getRequestedOrientation());
        assertNotEquals(0, a.getWindow().getAttributes().flags & 1024 /* fullscreen */);
    }

    @Test
    public void rateDialogShowsWhenBothLimitsAreMet() {
        // Clears AppRate's static singleton so launch counting starts from a new instance, not one
        // left by an earlier test.
        ReflectionHelpers.setStaticField(hotchemi.android.rate.AppRate.class, "singleton", null);
        SharedPreferences rate = app.getSharedPreferences("android_rate_pref_file", 0);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, rate.getInt("android_rate_launch_times", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Sets the install time to 1 ms after the epoch and stores 4 launches, so the next start
        // meets both limits and shows the dialog.
        rate.edit().putLong("android_rate_install_date", 1).putInt("android_rate_launch_times", 4).commit();
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void adsAndAnalyticsRunAsStandInsInTheFreeVersion() {
        assertTrue(AdsHelper.isEnabled(Robolectric.setupActivity(MainActivity.class)));
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("screen: main"));
        // A wrapper reporting the Knots package is taken as paid, so the check goes by package
        // name.
        assertTrue(AppConfig.isPaidVersion(new ContextWrapper(app) {
            public String getPackageName() {
                return "com.WeltaTor.Knots";
            }
        }));
    }

    static PreferenceFragmentCompat fragment(SettingsActivity a) {
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * Calls the click listener directly instead of performClick and returns the next started
     * intent. A missing key or listener throws.
     */
    static Intent click(SettingsActivity a, String key) {
        Preference p = fragment(a).findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void settingsFromTheMenuListOtherAppsAndAct() {
        AdConfig.preferences(app).edit().putBoolean("com.WeltaTor.FishDiary", false).commit();
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.navigation)).getMenu().findItem(R.id.app_menu_settings));
        Intent intent = shadowOf(m).getNextStartedActivity();
        // Resolving through the package manager checks that the intent reaches SettingsActivity by
        // way of the manifest.
        assertEquals(SettingsActivity.class.getName(), m.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragmentCompat f = fragment(a);
        assertEquals("1.0", f.findPreference("version").getSummary());
        for (String hidden : new String[] {"com.WeltaTor.KnotsLite", a.getString(R.string.app_package_fishing_knots_select), "com.WeltaTor.FishDiary"}) {
            assertNull(f.findPreference(hidden));
        }
        assertEquals("market://details?id=com.WeltaTor.FishPlanet", click(a, "com.WeltaTor.FishPlanet").getDataString());
        assertEquals("market://details?id=com.WeltaTor.Knots", click(a, "ads").getDataString());
        // Rate leads to KnotsLite, the package that the config URL names in the first test.
        assertEquals("market://details?id=com.WeltaTor.KnotsLite", click(a, "rate").getDataString());
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        assertEquals(Intent.ACTION_SEND, click(a, "share").<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void languageChangeAppliesItAndRecreatesTheScreen() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = c.get();
        ((ListPreference) fragment(a).findPreference("language")).setValue("de");
        // Idling runs the posted recreation, after which the controller holds a new activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(a, c.get());
        assertEquals("de", c.get().getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Filled by the picker callbacks. JUnit makes a new instance for each test, so it starts
     * empty.
     */
    List<Integer> picked = new ArrayList<>();

    /**
     * Shows the picker on a fresh SettingsActivity and idles so the dialog exists. With pick set,
     * it presses the positive button and idles again so the callback runs.
     */
    static AlertDialog show(DialogFragment picker, boolean pick) {
        picker.show(Robolectric.setupActivity(SettingsActivity.class).getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (pick) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    @Test
    public void datePickerOpensOnTheParsedDateOrToday() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        // Calendar months count from 0, so March arrives as 2.
        show(new DatePickerFragment("15.03.2021", format, (v, y, m, d) -> picked.addAll(Arrays.asList(y, m, d))), true);
        assertEquals(Arrays.asList(2021, 2, 15), picked);
        // "soon" does not parse, so the picker should open on today in the format's time zone.
        Calendar now = Calendar.getInstance(format.getTimeZone());
        DatePicker today = ((DatePickerDialog) show(new DatePickerFragment("soon", format, null), false)).getDatePicker();
        assertEquals(now.get(Calendar.DATE), today.getDayOfMonth());
        assertEquals(now.get(Calendar.YEAR), today.getYear());
    }

    @Test
    public void timePickerOpensOnTheParsedTime() {
        show(new TimePickerFragment("15:30", new SimpleDateFormat("HH:mm", Locale.US), (v, h, m) -> picked.addAll(Arrays.asList(h, m))), true);
        assertEquals(Arrays.asList(15, 30), picked);
    }
}
