package com.kb.android.toolkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.preference.*;

import com.WeltaTor.FishingKnots.MainActivity;
import com.kb.android.toolkit.config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static PreferenceFragmentCompat fragment(SettingsActivity a) {
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    static Intent click(SettingsActivity a, String key) {
        Preference p = fragment(a).findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void settingsFromTheMenuListOtherAppsAndAct() {
        AdConfig.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("com.WeltaTor.FishDiary", false).commit();
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.navigation)).getMenu().findItem(R.id.app_menu_settings));
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), m.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragmentCompat f = fragment(a);
        assertEquals("1.0", f.findPreference("version").getSummary());
        for (String hidden : new String[] {"com.WeltaTor.KnotsLite", a.getString(R.string.app_package_fishing_knots_select), "com.WeltaTor.FishDiary"}) {
            assertNull(f.findPreference(hidden));
        }
        assertEquals("market://details?id=com.WeltaTor.FishPlanet", click(a, "com.WeltaTor.FishPlanet").getDataString());
        assertEquals("market://details?id=com.WeltaTor.Knots", click(a, "ads").getDataString());
        assertEquals("market://details?id=com.WeltaTor.KnotsLite", click(a, "rate").getDataString());
        assertEquals(Intent.ACTION_SEND, click(a, "share").<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void languageChangeAppliesItAndRecreatesTheScreen() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = c.get();
        ((ListPreference) fragment(a).findPreference("language")).setValue("de");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(a, c.get());
        assertEquals("de", c.get().getResources().getConfiguration().locale.getLanguage());
    }
}
