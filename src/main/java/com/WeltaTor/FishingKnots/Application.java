/*
 * At process start this sets up locale handling, starts an asynchronous HTTP fetch of a JSON
 * document named after the app package and hands the response to a RemotePreferenceUpdater, then
 * registers menu item ids against package-name string resources in the shared AppConfig menu map.
 * The fetch is only enqueued, so onCreate never waits on the network. A failure while building or
 * enqueuing the request is only logged, and the menu entries are still registered.
 */
package com.WeltaTor.FishingKnots;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.kb.android.toolkit.HttpClientFactory;
import com.kb.android.toolkit.config.AppConfig;
import com.kb.android.toolkit.language.LocaleManager;
import com.kb.android.toolkit.remote.RemotePreferenceUpdater;

import java.util.Map;

public class Application extends android.app.Application {

    /**
     * Fixed in the constructor; onCreate appends the package name and ".json" to it.
     */
    private final String baseUrl;

    public Application() {
        super();

        baseUrl = "https://vendor.example/applications/";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize LocaleManager
        LocaleManager.init(getBaseContext());

        // Update RemotePreferences
        Context context = getApplicationContext();
        // For a package named a.b the URL becomes the base URL followed by "a.b.json".
        String url = baseUrl + getPackageName() + ".json";
        try {
            // Only exceptions thrown while building the request or enqueuing the call reach the
            // catch below; errors after enqueue go to the callback.
            Call call = HttpClientFactory.get(context).newCall(new Request.Builder().url(url).build());
            RemotePreferenceUpdater callback = new RemotePreferenceUpdater(context);
            // enqueue returns at once and the callback runs later on the HTTP client's thread, so
            // nothing after this line depends on the fetched preferences.
            call.enqueue(callback);
        } catch (Exception e) {
            Log.w("RemotePreference", String.format("RemotePreference.update: %s", e.toString()));
        }

        // Each put maps a menu item id to the string resource holding an app's package name;
        // putting an id that is already present replaces its earlier value.
        Map<Integer, Integer> local_remotePreferencesAppMap = AppConfig.getInstance().getMenuMap();
        local_remotePreferencesAppMap.put(
                com.kb.android.apps.menu.R.id.app_menu_sky_calendar,
                com.kb.android.apps.menu.R.string.app_package_sky_calendar);
        local_remotePreferencesAppMap.put(
                com.kb.android.apps.menu.R.id.app_menu_traffic_signs_austria,
                com.kb.android.apps.menu.R.string.app_package_traffic_signs_austria);

        // The remaining entries use ids and strings from the core library's R rather than the menu
        // library's.
        local_remotePreferencesAppMap.put(
                com.WeltaTor.android.core.R.id.app_menu_web,
                com.WeltaTor.android.core.R.string.app_package_web);
        local_remotePreferencesAppMap.put(
                com.WeltaTor.android.core.R.id.app_menu_fishing_knots_select,
                com.WeltaTor.android.core.R.string.app_package_fishing_knots_select);
        local_remotePreferencesAppMap.put(
                com.WeltaTor.android.core.R.id.app_menu_fishing_knots_paid,
                com.WeltaTor.android.core.R.string.app_package_fishing_knots_paid);
        local_remotePreferencesAppMap.put(
                com.WeltaTor.android.core.R.id.app_menu_fishing_knots_free,
                com.WeltaTor.android.core.R.string.app_package_fishing_knots_free);
        local_remotePreferencesAppMap.put(
                com.WeltaTor.android.core.R.id.app_menu_fishing_diary,
                com.WeltaTor.android.core.R.string.app_package_fish_diary);
        local_remotePreferencesAppMap.put(
                com.WeltaTor.android.core.R.id.app_menu_fish_planet,
                com.WeltaTor.android.core.R.string.app_package_fish_planet);
        local_remotePreferencesAppMap.put(
                com.WeltaTor.android.core.R.id.app_menu_fish_planet_calendar,
                com.WeltaTor.android.core.R.string.app_package_fish_planet_calendar);
        local_remotePreferencesAppMap.put(
                com.WeltaTor.android.core.R.id.app_menu_fish_planet_watch,
                com.WeltaTor.android.core.R.string.app_package_fish_planet_watch);
    }

}
