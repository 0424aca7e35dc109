/*
 * Base activity that prepares the window from intent extras, inflates the subclass's layout, and
 * wires a toolbar and a navigation drawer. It also routes toolbar, drawer, back and menu-key
 * input. Subclasses supply the layout and an analytics screen name, and turn the drawer on by
 * overriding isDrawerEnabled; with the drawer off, the home button acts as back. Menu and drawer
 * selections both go through AppConfig.handleSelection with an event text naming their source and
 * screen. Every input handler reads drawerLayout, so onCreate must have found it first.
 */
package com.kb.android.toolkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kb.android.toolkit.config.AdConfig;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.config.AppConfig;
import com.kb.android.toolkit.language.LocaleManager;

import hotchemi.android.rate.AppRate;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class StandardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Found in onCreate from R.id.drawer_layout; the back, home, navigation and menu-key handlers
     * all read it, and the menu-key handler uses it even when isDrawerEnabled is false.
     */
    protected DrawerLayout drawerLayout;


    @Override
    public void onCreate(Bundle bundle) {

        LocaleManager.applyLocale(this);

        // Window features must be requested before content is added, so the fullscreen setup runs
        // ahead of super.onCreate and setContentView; only the presence of the extra matters, not
        // its value.
        if (getIntent().hasExtra("fullscreen")) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From KitKat on, sticky immersive mode hides the navigation bar and lets it
                // reappear briefly on a swipe; older versions use the fallback flag value.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        : 8;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }

        if (getIntent().hasExtra("orientation")) {
            int orientation;
            // Only "portrait" and "landscape" are recognised; any other text, such as "sensor",
            // falls to SCREEN_ORIENTATION_UNSPECIFIED.
            switch (getIntent().getStringExtra("orientation")) {
                case "portrait":
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case "landscape":
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    break;
            }
            // A changed requested orientation can make the system recreate the activity, so the
            // call is skipped when the value already matches.
            if (getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        }

        super.onCreate(bundle);

        setContentView(getLayoutResId());

        LocaleManager.applyLocale(this);

        setTitle(R.string.app_title);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With the drawer on, the home button shows the menu icon and opens the drawer;
            // otherwise it keeps the default up arrow and acts as back.
            if (isDrawerEnabled()) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        drawerLayout = findViewById(R.id.drawer_layout);

        // Set up the navigation drawer.
        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);
        configureMenu(navigationView);

        // Paid builds and screens without a drawer never set up or show the rating prompt; its day
        // and launch thresholds come from integer resources.
        if (isDrawerEnabled() && !AppConfig.isPaidVersion(this)) {

            AppRate appRate = AppRate.with((Context) this);
            appRate.setInstallDays(getResources().getInteger(R.integer.app_rate_days_limit));
            appRate.setLaunchTimes(getResources().getInteger(R.integer.app_rate_times_limit));

            RateDialogListener rateListener = new RateDialogListener(this);
            appRate.setOnClickButtonListener(rateListener);

            // Remember the first launch date and count this launch for the rating prompt.
            // The counter goes up on every onCreate. Recreations, such as after a rotation,
            // therefore also count as launches.
            appRate.monitor();

            // Shows the dialog only once the install-day and launch-count thresholds set above are
            // met.
            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }


    protected void configureMenu(NavigationView navigationView) {
        // Removes ".debug" wherever it occurs, so a debug build such as "org.sample.notes.debug"
        // is compared as "org.sample.notes" and the app does not list itself.
        String ownPackage = getApplicationContext().getPackageName().replace(".debug", "");
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.app_menu_applications);
        if (menuItem != null && menuItem.getSubMenu() != null) {
            for (int i = 0; i < menuItem.getSubMenu().size(); i++) {
                MenuItem subMenuItem = menuItem.getSubMenu().getItem(i);
                if (AppConfig.getInstance().getMenuMap().containsKey(subMenuItem.getItemId())) {
                    String app = getResources().getString(AppConfig.getInstance().getMenuMap().get(subMenuItem.getItemId()));
                    // Starts from AdConfig.shouldShow, given the item's current visibility, then
                    // hides the entry if it names this package.
                    boolean show = AdConfig.shouldShow(getBaseContext(), app, subMenuItem.isVisible());
                    if (app.equals(ownPackage)) {
                        show = false;
                    } else if (app.startsWith("chooser://")) {
                        List<String> pkgs = Arrays.asList(app.substring(10).split("\\|"));
                        if (pkgs.contains(ownPackage)) {
                            show = false;
                        }
                    }
                    subMenuItem.setVisible(show);
                }
            }
        }
        MenuItem adsItem = navigationView.getMenu().findItem(R.id.app_menu_ads);
        if (adsItem != null) {
            // The ads item and its click listener appear only when the adMob flag is true and a
            // paid package name is set; an empty name hides the item.
            boolean ads = getResources().getBoolean(R.bool.adMob)
                    && getString(R.string.app_package_paid).length() > 0;
            if (ads) {
                adsItem.setOnMenuItemClickListener(new AdMenuClickListener(this));
            }
            adsItem.setVisible(ads);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        Analytics analytics = Analytics.getInstance(getApplicationContext());
        // Tracking runs on every resume, so returning from another activity or from the background
        // counts as another screen view.
        analytics.trackScreen(getAnalyticsScreenName());

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home opens the drawer only at the root (empty fragment back stack) with an unlocked
        // drawer; otherwise it acts as back, and with no return after onBackPressed the home id
        // also reaches AppConfig.handleSelection.
        if (item.getItemId() == android.R.id.home) {
            if (isDrawerEnabled() && isBackStackEmpty()) {
                if (drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                    drawerLayout.openDrawer(GravityCompat.START);
                    return true;
                }
            }
            onBackPressed();
        }

        // For a screen named "Main" the event text is "from menu at Main"; the item counts as
        // handled if AppConfig or the superclass claims it.
        String event = "from menu at " + getAnalyticsScreenName();
        if (AppConfig.handleSelection(this, item.getItemId(), event)
                || super.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        if (drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            // Close the start drawer.
            drawerLayout.closeDrawer(Gravity.START);
        }

        // Without a drawer, a home entry in the navigation menu finishes the activity, and the
        // selection is still passed to AppConfig.handleSelection.
        if (!isDrawerEnabled() && item.getItemId() == android.R.id.home) {
            finish();
        }

        String event = "from nav at " + getAnalyticsScreenName();
        return AppConfig.handleSelection(this, item.getItemId(), event);
    }


    @Override
    public void onBackPressed() {
        // At the root with the drawer closed and unlocked, back opens the drawer instead of
        // leaving; once the drawer is open, back takes the default path.
        if (isDrawerEnabled() && isBackStackEmpty() && !drawerLayout.isDrawerOpen(GravityCompat.START)
                && drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key always returns true, so it is consumed even when the drawer is
                // already open or locked and nothing changes.
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    if (drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Inflated in onCreate; the layout must contain the toolbar, drawer_layout and navigation
     * views looked up there.
     */
    public abstract int getLayoutResId();


    public abstract String getAnalyticsScreenName();


    /**
     * Off by default; subclasses return true to get the menu icon, the drawer-opening home and
     * back behaviour, and the rating prompt.
     */
    protected boolean isDrawerEnabled() {
        return false;
    }


    private boolean isBackStackEmpty() {
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }


}
