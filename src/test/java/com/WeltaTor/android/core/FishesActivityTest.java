package com.WeltaTor.android.core;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static com.WeltaTor.android.core.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishesActivityTest {

    @Test
    public void opensOnVisibleCategoriesWithFishOrOnTheGivenCategory() {
        assertEquals(asList("Freshwater fish/5", "Sea fish/4", "Tropical fish/3", "Predators/6"),
                rows(start(new Intent()), true));
        assertEquals(asList("Atlantic cod*", "European sea bass*", "Mackerel*", "Plaice*"),
                names(start(new Intent().putExtra("category", 2))));
    }

    @Test
    public void categoryListsOwnedFishFirstAndBackReturns() {
        FishesActivity activity = start(new Intent());
        click(activity, "Predators");
        assertEquals(asList("Pike/Esox lucius", "Perch/Perca fluviatilis", "Atlantic cod/Gadus morhua*",
                "European sea bass/Dicentrarchus labrax*", "Red-bellied piranha/Pygocentrus nattereri*",
                "Peacock bass/Cichla ocellaris*"), rows(activity, true));
        activity.onBackPressed();
        assertEquals("Freshwater fish", names(activity).get(0));
    }

    @Test
    public void searchMatchesEveryTermInAnyLanguage() {
        FishesActivity activity = start(new Intent());
        search(activity, "barsch");
        assertEquals(asList("Perch", "European sea bass*", "Peacock bass*"), names(activity));
        search(activity, "sea-bass");
        assertEquals(asList("European sea bass*"), names(activity));
        search(activity, "LUCIUS, esox");
        assertEquals(asList("Pike"), names(activity));
        search(activity, "");
        assertEquals(12, names(activity).size());
    }

    @Test
    public void namesFollowTheAppLanguage() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "de").commit();
        FishesActivity activity = start(new Intent());
        search(activity, "northern pike");
        assertEquals(asList("Hecht"), names(activity));
    }

    @Test
    public void choiceModeChecksFishAndSetsTheResult() {
        FishesActivity activity = start(new Intent().putExtra("choiceMode", 2)
                .putIntegerArrayListExtra("fishes", new ArrayList<>(asList(5))));
        click(activity, "Predators");
        assertEquals(asList("Pike+", "Perch-"), names(activity).subList(0, 2));
        click(activity, "Perch");
        click(activity, "Pike");
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(asList(6), shadowOf(activity).getResultIntent().getIntegerArrayListExtra("fishes"));
        activity.onBackPressed();
        click(activity, "Freshwater fish");
        assertEquals(asList("Pike-", "Perch+"), names(activity).subList(0, 2));
        shadowOf(activity).clickMenuItem(R.id.app_menu_done);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnFishNotAvailableOpensThePackages() {
        FishesActivity activity = start(new Intent().putExtra("category", 4));
        click(activity, "Pike");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(activity, "Atlantic cod");
        assertArrayEquals(new String[] {"Sea fish", "Tropical fish"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }
}
