/*
 * Main screen hosting the knot lists in R.id.fragments. On first creation it may show a
 * promotional alert, rate-limited through a stored timestamp, and then adds either an item list
 * for a "category" extra or the list of knot types. Picking a category replaces the list and
 * pushes it on the back stack. Picking a knot opens KnotActivity with request code 0. When that
 * activity returns result code 301 while an item list is on the back stack, a FragmentRefreshTask
 * runs on a new thread.
 */
package com.WeltaTor.FishingKnots;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.WeltaTor.FishingKnots.data.KnotCategory;
import com.WeltaTor.FishingKnots.fragments.KnotsItemsFragment;
import com.WeltaTor.FishingKnots.fragments.KnotsTypesFragment;
import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.AdsHelper;
import com.kb.android.toolkit.StandardActivity;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.config.AdConfig;

public class MainActivity
        extends StandardActivity
        implements
            KnotsItemsFragment.OnItemSelectListener,
            KnotsTypesFragment.OnTypeSelectListener
{

    @Override
    protected final boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public final String getAnalyticsScreenName() {
        return "main";
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_title));

        if (AdsHelper.isEnabled(this)) {
            AdsHelper.setAdFactor(AdConfig.getInt(
                    getApplicationContext(),
                    "adFactor_MainActivity",
                    getResources().getInteger(R.integer.adFactor_MainActivity)
            ));

            AdsHelper.attach(this);
        }


        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, so adding one again would stack a duplicate, and the alert is not shown again
        // on rotation.
        if (savedInstanceState == null) {
            if (getResources().getBoolean(R.bool.alert)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // A stored value of 0 means the alert has never been shown.
                long lastAlertDialog = prefs.getLong("AlertDialog", 0);
                Long currentTime = System.currentTimeMillis();
                // show the alert at most once a day
                if (lastAlertDialog == 0 || currentTime - lastAlertDialog > 86400000) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.alert_title));
                    builder.setMessage(getString(R.string.alert_text));
                    builder.setPositiveButton(getString(android.R.string.ok), new AlertOkListener(this));

                    View layout = getLayoutInflater().inflate(R.layout.dialog_alert,
                            null);

                    LinearLayout rootView = (LinearLayout)layout.findViewById(R.id.layout_root);
                    builder.setView(rootView);

                    ((Button) rootView.findViewWithTag("full-version")).setOnClickListener(new FullVersionListener(this));
                    ((Button) rootView.findViewWithTag("lite-version")).setOnClickListener(new LiteVersionListener(this));

                    AlertDialog alert = builder.create();
                    alert.show();

                    // The timestamp is saved when the dialog is shown, not when it is dismissed.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("AlertDialog", currentTime);
                    editor.apply();
                }
            }

            Fragment fragment;
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("category")) {
                KnotCategory category = (KnotCategory) extras.getSerializable("category");
                fragment = KnotsItemsFragment.newInstance(category);
            } else {
                fragment = KnotsTypesFragment.newInstance();
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragments, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);

        return true;
    }

    @Override
    public final void onCategorySelected(KnotCategory category) {
        // A null category stands for all knots and is named with the text_all string.
        if (category == null) {
            category = new KnotCategory(getString(R.string.text_all));
        }

        Analytics.getInstance(this).trackEvent(
                "select category",
                String.valueOf(category.name),
                ""
        );

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // skipped on API levels 11 to 15
        if (Build.VERSION.SDK_INT < 11 || Build.VERSION.SDK_INT > 15) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }

        fragmentTransaction.replace(
                R.id.fragments,
                KnotsItemsFragment.newInstance(category)
        );
        // Putting the list on the back stack lets Back return to the types list; a non-empty back
        // stack is also what onActivityResult checks.
        fragmentTransaction.addToBackStack("items");
        fragmentTransaction.commit();
    }

    @Override
    public final void onItemSelected(long id) {
        Analytics.getInstance(this).trackEvent(
                "select knot",
                String.valueOf(id),
                ""
        );

        Bundle extras = new Bundle();
        // The long is boxed to a Long, which KnotActivity reads with getLong.
        extras.putSerializable("id", id);

        Intent i = new Intent(this, KnotActivity.class);
        i.putExtras(extras);
        // Request code 0 is the one onActivityResult matches.
        startActivityForResult(i, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refresh runs only for result code 301 from this request and only when an item list was
        // pushed; the task runs on a new thread, not on the main thread.
        if (requestCode == 0 && resultCode == 301) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                (new Thread(new FragmentRefreshTask(this))).start();
            }
        }
    }

}
