/*
 * Turns a drawer menu click into a store visit by passing the paid package name to
 * AppConfig.openStore, which only logs when no store app can open it.
 */
package com.kb.android.toolkit;

import android.view.MenuItem;

import com.kb.android.toolkit.config.AppConfig;

/** Opens the paid app's store page from the drawer's ads entry. */
public class AdMenuClickListener implements MenuItem.OnMenuItemClickListener {

    private final StandardActivity activity;

    public AdMenuClickListener(StandardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        AppConfig.openStore(activity, activity.getString(R.string.app_package_paid));
        // Returning true marks the click as consumed.
        return true;
    }
}
