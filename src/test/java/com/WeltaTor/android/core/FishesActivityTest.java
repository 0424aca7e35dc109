/*
 * Tests FishesActivity through the Ui helpers, comparing list rows written as name/info plus the
 * markers Ui adds. The tests cover the start screen with and without a category extra and in
 * another app language, owned fish first inside a category, search with several terms, scroll and
 * decoration across reloads, choice-mode results, and taps on fish that are not available.
 */
package com.WeltaTor.android.core;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.WeltaTor.android.core.fragments.FishesItemsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static com.WeltaTor.android.core.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishesActivityTest {

    @Test
    public void opensOnCategoriesOrGivenOneInAppLanguage() {
        assertEquals("[Freshwater fish/5, Sea fish/4, Tropical fish/3, Predators/6]", rows(start(new Intent())));
        // With the language preference set to de the names come out in German. Category 2 opens
        // that category instead of the category list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "de").commit();
        assertEquals("[Kabeljau*, Wolfsbarsch*, Makrele*, Scholle*]",
                names(start(new Intent().putExtra("category", 2))));
    }

    @Test
    public void categoryListsOwnedFishFirstAndBackReturns() {
        FishesActivity a = start(new Intent());
        click(a, "Predators");
        // Owned fish, without a star, come first, followed by the unavailable ones.
        assertEquals("[Pike/Esox lucius, Perch/Perca fluviatilis, Atlantic cod/Gadus morhua*, European sea bass/"
                + "Dicentrarchus labrax*, Red-bellied piranha/Pygocentrus nattereri*, Peacock bass/Cichla ocellaris*]",
                rows(a));
        a.onBackPressed();
        assertTrue(names(a).startsWith("[Freshwater fish,"));
    }

    @Test
    public void searchMatchesEveryTermInAnyLanguage() {
        FishesActivity a = start(new Intent());
        // barsch matches German names while the results show English ones, so the search looks at
        // every language.
        search(a, "barsch");
        assertEquals("[Perch, European sea bass*, Peacock bass*]", names(a));
        // sea-bass splits into two terms, and only a fish matching both is kept.
        search(a, "sea-bass");
        assertEquals("[European sea bass*]", names(a));
        // Case and term order do not matter, and the Latin name counts as a match.
        search(a, "LUCIUS, esox");
        assertEquals("[Pike]", names(a));
        // An empty search lists all 12 fish. None of these names contains a comma, so splitting on
        // commas counts them.
        search(a, "");
        assertEquals(12, names(a).split(",").length);
    }

    @Test
    public void laterLoadsKeepTheSpacingAndTheUsersScroll() {
        ActivityController<FishesActivity> c = Robolectric.buildActivity(FishesActivity.class, new Intent()).setup();
        search(c.get(), "");
        names(c.get());
        ((RecyclerView) c.get().findViewById(R.id.list)).scrollToPosition(10);
        ShadowLooper.idleMainLooper();
        c.recreate(); // the list comes back at the saved scroll
        names(c.get());
        FishesItemsFragment f = (FishesItemsFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fragments);
        // A non-zero offset after recreate shows that the scroll position was restored.
        assertNotEquals(0, f.recyclerView.computeVerticalScrollOffset());
        f.recyclerView.scrollToPosition(0);
        f.search(""); // loads again into the same list
        names(c.get());
        assertEquals(0, f.recyclerView.computeVerticalScrollOffset());
        assertEquals(2, f.recyclerView.getItemDecorationCount()); // one pair, not one a load
    }

    @Test
    public void choiceModeChecksFishAndSetsTheResult() {
        FishesActivity a = start(new Intent().putExtra("choiceMode", 2)
                .putIntegerArrayListExtra("fishes", new ArrayList<>(asList(5))));
        click(a, "Predators");
        assertTrue(names(a).startsWith("[Pike+, Perch-,"));
        // Checking Perch and unchecking Pike turns the set from [5] into [6], and the result is
        // updated at once with code 200.
        click(a, "Perch");
        click(a, "Pike");
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals(asList(6), shadowOf(a).getResultIntent().getIntegerArrayListExtra("fishes"));
        a.onBackPressed();
        click(a, "Freshwater fish");
        // The checks persist when moving to another category.
        assertTrue(names(a).startsWith("[Pike-, Perch+,"));
        shadowOf(a).clickMenuItem(R.id.app_menu_done);
        // The done item finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void tapOnFishNotAvailableOpensThePackages() {
        FishesActivity a = start(new Intent().putExtra("category", 4));
        click(a, "Pike");
        // An available fish opens no dialog, while an unavailable one opens a list holding the two
        // package entries shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(a, "Atlantic cod");
        assertArrayEquals(new String[] {"Sea fish", "Tropical fish"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }
}
