/*
 * Robolectric tests that drive MainActivity and KnotActivity against the knot repository and check
 * what the screens show. The helpers share one pattern: act, then run the main looper until the
 * expected state appears. They poll in until, so content that loads later is still seen. rows also
 * forces a layout so there are view holders to read. click idles after the tap, so navigation has
 * finished before the next assertion. After every test the repository singleton is closed and
 * cleared, which lets one test insert rows without affecting the others.
 */
package com.WeltaTor.FishingKnots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.WeltaTor.FishingKnots.data.KnotRepository;
import com.WeltaTor.KnotsLite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class KnotsTest {

    /** Each test gets the database fresh from knots.sql. */
    @After
    public void dropRepository() throws Exception {
        // The singleton sits in a private static field, reached by reflection. Closing it and
        // setting it to null means the next getInstance call has no instance left to return.
        Field instance = KnotRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((KnotRepository) instance.get(null)).close();
        instance.set(null, null);
    }

    /**
     * Polls at most 300 times. Each round sleeps 10 ms and then runs the tasks queued on the main
     * looper, so the wait lasts about 3 seconds at most. The final assert fails the test if the
     * condition never became true.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The texts of the shown list once it holds that many rows. */
    private static List<String> rows(MainActivity main, int count) throws InterruptedException {
        // Waits on the adapter count first, so rows are read only once the list has switched to
        // the expected content.
        until(() -> ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount() == count);
        RecyclerView list = main.findViewById(R.id.list);
        // Measure and layout at a fixed 1000 x 4000 create the view holders.
        // findViewHolderForAdapterPosition finds only rows that are laid out, so all count rows
        // must fit into that height.
        list.measure(1000, 4000);
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row's item view is itself the TextView that holds the label.
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return texts;
    }

    private static void click(MainActivity main, int position) {
        ((RecyclerView) main.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the work the click posted, such as switching the list or starting an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KnotActivity knot(long id) {
        // Builds KnotActivity straight from a knot id passed in the long extra id, skipping the
        // lists.
        return Robolectric.buildActivity(KnotActivity.class,
                new Intent().putExtra("id", id)).setup().get();
    }

    private static Menu menu(KnotActivity knot) {
        // The toolbar menu is read only after idling, so items added by posted work are present.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) knot.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void categoriesOpenTheirKnotsAndBackReturns() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 0 is All knots and position 1 is Hook knots; the clicks below rely on this
        // order.
        assertEquals(Arrays.asList("All knots", "Hook knots", "Line to line", "Loops"), rows(main, 4));
        click(main, 1);
        assertEquals(Arrays.asList("Double Uni Knot", "Improved Clinch Knot", "Palomar Knot"), rows(main, 3));
        // The thumbnail frame shows inside a single category but is gone in the All knots list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.thumbnailFrame).getVisibility());
        // Back from a knot list returns to the four category rows.
        main.onBackPressed();
        assertEquals("Loops", rows(main, 4).get(3));
        click(main, 0);
        assertEquals(Arrays.asList("Double Uni Knot", "Improved Clinch Knot", "Palomar Knot", "Surgeon's Loop"),
                rows(main, 4));
        assertEquals(View.GONE, main.findViewById(R.id.thumbnailFrame).getVisibility());
    }

    @Test
    public void knotOpensWithStepsStrengthAndVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(main, 4);
        click(main, 1);
        rows(main, 3);
        // Position 1 of the Hook knots list is Improved Clinch Knot. The intent the main screen
        // started is then fed into a new KnotActivity.
        click(main, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        KnotActivity knot = Robolectric.buildActivity(KnotActivity.class, intent).setup().get();
        assertEquals("Improved Clinch Knot", ((TextView) knot.findViewById(R.id.label)).getText().toString());
        ViewPager pager = knot.findViewById(R.id.gallery);
        assertEquals(3, pager.getAdapter().getCount());
        TabLayout tabs = knot.findViewById(R.id.tabs);
        // Tabs are labelled from 1, so the third tab, at index 2, reads 3.
        assertEquals("3", tabs.getTabAt(2).getText().toString());
        assertEquals(R.drawable.knot_1_1_320x320,
                shadowOf(((ImageView) knot.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        // instantiateItem builds page 2 directly, which gives the third step's image without
        // swiping.
        View step = (View) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals(R.drawable.knot_1_3_320x320,
                shadowOf(((ImageView) step.findViewById(R.id.itemKartinka)).getDrawable()).getCreatedFromResId());
        assertEquals("95%", ((TextView) knot.findViewById(R.id.iconRopeStrength)).getText().toString());
        assertEquals(View.GONE, knot.findViewById(R.id.iconRopeMulti).getVisibility());
        // The video button starts a view intent whose URL carries the app package as utm_source.
        knot.findViewById(R.id.video).performClick();
        assertEquals("https://video.example/knots/improved-clinch?utm_source=com.WeltaTor.KnotsLite",
                shadowOf(knot).getNextStartedActivity().getDataString());
        // Item 100 is present for this knot, while knot 2 in the next test has no such item at
        // all.
        assertTrue(menu(knot).findItem(100).isVisible());
    }

    @Test
    public void knotWithoutVideoOrStrengthHidesThem() {
        // Knot 2 has two steps, no video and no strength, so those views are hidden rather than
        // left empty.
        KnotActivity knot = knot(2);
        assertEquals(2, ((ViewPager) knot.findViewById(R.id.gallery)).getAdapter().getCount());
        assertEquals(View.GONE, knot.findViewById(R.id.video).getVisibility());
        assertEquals(View.GONE, knot.findViewById(R.id.iconRopeStrength).getVisibility());
        assertNull(menu(knot).findItem(100));
    }

    @Test
    public void alertShowsOnceADay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the main screen shows the alert at once. Its two tagged views open the store
        // pages of the free package and the paid package.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_text),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getWindow().getDecorView().findViewWithTag("lite-version").performClick();
        assertEquals("market://details?id=" + main.getString(R.string.app_package_fishing_knots_free),
                shadowOf(main).getNextStartedActivity().getDataString());
        alert.getWindow().getDecorView().findViewWithTag("full-version").performClick();
        assertEquals("market://details?id=" + main.getString(R.string.app_package_fishing_knots_paid),
                shadowOf(main).getNextStartedActivity().getDataString());
        // The positive button dismisses the alert, and idling lets the dismissal finish before
        // isShowing is checked.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());

        // A second launch on the same day shows nothing new, so the first alert is the only one in
        // the shown list.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // 86400001 ms is one day (86400000 ms) plus one. This puts the stored time just past a day
        // ago, so the next launch shows a new alert.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putLong("AlertDialog", System.currentTimeMillis() - 86400001).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != alert && again.isShowing());
    }

    @Test
    public void result301RefreshesTheKnotsList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(main, 4);
        // Position 3 is Loops, which holds only Surgeon's Loop.
        click(main, 3);
        assertEquals(Arrays.asList("Surgeon's Loop"), rows(main, 1));
        SQLiteDatabase db = KnotRepository.getInstance(main).getWritableDatabase();
        // Inserts knot 5 with eight column values and links it to category 3, writing to the
        // database directly rather than through the activity.
        db.execSQL("INSERT INTO knots VALUES (5, 'Bimini Twist', '', 1, 1, 0, NULL, NULL)");
        db.execSQL("INSERT INTO knot_categories VALUES (5, 3)");
        // Result code 301 makes the activity reload its list, so the new knot appears without
        // reopening the category.
        main.onActivityResult(0, 301, null);
        assertEquals(Arrays.asList("Bimini Twist", "Surgeon's Loop"), rows(main, 2));
    }
}
