/*
 * Hosts the fish browsing screens. It starts with the type grid, or with the species list when the
 * intent carries a "category" extra, and replaces the grid with a species list on the back stack
 * when a type is chosen. In onCreate it binds the Play in-app billing service by hand, wiring a
 * BillingHelper to setup, purchase and inventory listeners, and onDestroy unbinds it and clears
 * the helper's fields. A choice mode from manifest meta-data or the intent decides whether a
 * FishChooser tracks checked species; in mode 2 selections update the chooser and set a result
 * intent. The options menu and navigation drawer handle the same packages, search and done
 * actions.
 */
package com.WeltaTor.android.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.WeltaTor.android.core.billing.BillingHelper;
import com.WeltaTor.android.core.billing.BillingResult;
import com.WeltaTor.android.core.billing.BillingServiceConnection;
import com.WeltaTor.android.core.billing.FishInventoryListener;
import com.WeltaTor.android.core.inventory.InventoryManager;
import com.WeltaTor.android.core.billing.PackageClickListener;
import com.WeltaTor.android.core.fishes.FishChooser;
import com.WeltaTor.android.core.fishes.FishItem;
import com.WeltaTor.android.core.fishes.FishType;
import com.WeltaTor.android.core.fishes.FishesChoiceFragment;
import com.WeltaTor.android.core.fragments.FishesItemsFragment;
import com.WeltaTor.android.core.fragments.FishesTypesFragment;
import com.kb.android.toolkit.AdsHelper;
import com.kb.android.toolkit.StandardActivity;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.config.AdConfig;
import com.kb.android.toolkit.fragments.SQLiteRecyclerFragment;

import java.util.ArrayList;
import java.util.Set;

public class FishesActivity extends StandardActivity implements InventoryManager.OnPurchaseListener, 
        FishesChoiceFragment.OnChoiceListener, FishesItemsFragment.OnSpeciesSelectListener,
        FishesTypesFragment.OnTypeSelectListener {

    /**
     * Used both as the back stack entry name and as the extra key for the result list in
     * onChooserResult.
     */
    public static String backStackName = "fishes";

    @Override
    public final String getAnalyticsScreenName() {
        return "fishes";
    }

    @Override
    public final int getLayoutResId(){
	    return R.layout.activity_fishes;
    }

    @Override
	public void onCreate(Bundle savedInstanceState){
		
        super.onCreate(savedInstanceState);
		setTitle(R.string.app_title);

        // 0 is kept when neither the meta-data nor the intent sets a mode, and 0 means no chooser
        // is created.
        int choiceMode = 0;

        try {
            // GET_META_DATA is what fills ai.metaData. If the component lookup fails, the
            // exception is ignored and the mode stays 0.
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (ai.metaData != null && ai.metaData.containsKey("choiceMode"))
                choiceMode = ai.metaData.getInt("choiceMode");
        } catch (PackageManager.NameNotFoundException ignored) {}
        // The intent extra overrides the choice mode declared in the manifest meta-data
        this.choiceMode = getIntent().getIntExtra("choiceMode", choiceMode);

        // chooserHelper stays null in mode 0; each use below sits behind a choiceMode != 0 check
        // or inside the mode 2 case.
        if (this.choiceMode != 0)
            chooserHelper = new FishChooser(this);


        // Obtains the InventoryManager singleton with the application context before the static
        // key lookup and setup listener below use it.
        InventoryManager.getInstance(getApplicationContext());
        String pubKey = InventoryManager.getPublicKey();
        billingHelper = new BillingHelper(this, pubKey);
        purchaseListener = new FishPurchaseListener(this, billingHelper);
        inventoryListener = new FishInventoryListener(billingHelper);
        BillingHelper.SetupListener serviceListener =
                InventoryManager.createSetupListener(getBaseContext(), billingHelper, inventoryListener);
        // Setup must run once per helper; a helper already marked set up aborts with an exception
        // before a second connection is made.
        billingHelper.checkNotDisposed();

        // Is setup done?
        if (billingHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }

        // The connection is given the setup listener so it can report the result of the bind.
        billingHelper.serviceConnection = new BillingServiceConnection(billingHelper, serviceListener);

        // Connection to IAB service
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on newer
        // Android versions, and restricts it to the Play Store's service.
        serviceIntent.setPackage("com.android.vending");

        // If no service resolves, the connection is nulled so onDestroy skips unbinding, and the
        // setup listener gets response code 3 (billing unavailable) at once.
        if (billingHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0) != null
                && !billingHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            billingHelper.context.bindService(serviceIntent, billingHelper.serviceConnection, Context.BIND_AUTO_CREATE);

        } else {
            billingHelper.serviceConnection = null;
            serviceListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }


        if (AdsHelper.isEnabled(this)){
            // A remotely configured ad factor is used when present, with the integer resource as
            // its default.
            int adFactor = AdConfig
                    .getInt(getApplicationContext(),"adFactor_FishesActivity", getResources()
                            .getInteger(R.integer.adFactor_FishesActivity));
            AdsHelper.setAdFactor(adFactor);
            AdsHelper.attach(this);
            AdsHelper.loadAds(this);
        }

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding another would duplicate it.
        if (savedInstanceState == null){
            SQLiteRecyclerFragment fragment;

            if (getIntent().hasExtra("category")){
                // hasExtra was checked, so the -1 default is not used here. The species list
                // starts with the chooser's checked items when a choice mode is active.
                fragment = FishesItemsFragment.newInstanceForCategory(getIntent()
                        .getIntExtra("category", -1), this.choiceMode);
                if (this.choiceMode != 0)
                    ((FishesItemsFragment) fragment).withCheckedItems(chooserHelper.getCheckedItems());
            }

            else fragment = FishesTypesFragment.newInstance();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragments, fragment);
            transaction.commit(); } }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.fishes_options, menu);
        return true;
    }

    int choiceMode;
    FishChooser chooserHelper;

    @Override
    protected final void configureMenu(NavigationView navigationView){
        super.configureMenu(navigationView);
        // The packages entry is added to group 0 at order 2, with its own icon.
        navigationView.getMenu().add(0, R.id.app_menu_packages, 2, R.string.text_packages).setIcon(R.drawable.ic_extension_white_24dp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three checks are independent, and the super call always runs after them.
        if (item.getItemId() == R.id.app_menu_packages){
            showPackagesDialog();
        }
        if (item.getItemId() == R.id.app_menu_search){
            onSearch(null);
        }
        if (item.getItemId() == R.id.app_menu_done){
            if (adView != null)
                if (adView.a.a())
                   adView.a();
            finish();
        }
        return super.onOptionsItemSelected(item); }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item){
        if (item.getItemId() == R.id.app_menu_packages){
            showPackagesDialog();
        }
        if (item.getItemId() == R.id.app_menu_search){
            onSearch(null);
        }
        if (item.getItemId() == R.id.app_menu_done){
            if (adView != null)
                if (adView.a.a())
                    adView.a();
            finish();
        }
        return super.onNavigationItemSelected(item);
    }

	/**
	 * The View parameter lets layouts bind this as an onClick handler; the menus call it with
	 * null.
	 */
	public void onSearch(View view){
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.text_search)
                .setMessage(R.string.text_name)
                .setIcon(R.drawable.ic_search_white_24dp)
                .setView(editText)
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new SearchClickListener(this, editText))
                .setNegativeButton(getResources().getString(android.R.string.cancel), null)
                .show();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The billing helper consumes its own purchase results. An IllegalStateException from it
		// is swallowed so the result still reaches the superclass.
		try { if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) return; }
        catch (IllegalStateException e) {}
		super.onActivityResult(requestCode, resultCode, data); }

    private com.google.android.gms.ads.h adView;

    @Override
    public void onBackPressed(){
        // With an empty back stack this press leaves the activity, so ads are told the app is
        // exiting.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            AdsHelper.onAppExit();

        super.onBackPressed();
    }

    @Override
	public void onDestroy(){
		super.onDestroy();
		
		// The service is unbound before the helper's context and connection are cleared, because
		// unbinding needs both. The helper is then marked disposed and dropped.
		if (billingHelper != null) {
            billingHelper.setupDone = false;
            if (billingHelper.serviceConnection != null && billingHelper.context != null) {
                billingHelper.context.unbindService(billingHelper.serviceConnection); }
            billingHelper.disposed = true;
		    billingHelper.context = null;
		    billingHelper.serviceConnection = null;
		    billingHelper.billingService = null;
            billingHelper.pendingPurchaseListener = null;
		    billingHelper = null; }
		
	}
	
	@Override
	public final void showPackagesDialog() {
	    // -1 means no package is preselected in the single-choice list; the click listener
	    // receives the helper, the purchase listener and the payload string.
	    InventoryManager inventoryManager = InventoryManager.getInstance(getApplicationContext());
	    String payload = getString(R.string.iap_payload);
	    Analytics.getInstance(this).trackEvent("packages", "display", "");
	    new AlertDialog.Builder(this).setTitle(inventoryManager.context.getString(R.string.text_packages))
	            .setSingleChoiceItems(inventoryManager.getPackageTitles(), -1,
	                    new PackageClickListener(inventoryManager, billingHelper, this, purchaseListener, payload))
	            .create().show();
	}

	BillingHelper billingHelper;
    private BillingHelper.PurchaseListener purchaseListener;
    private BillingHelper.InventoryListener inventoryListener;

    @Override
    public final void onTypeSelected(FishType category) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The open transition is skipped on API levels 11 to 15.
        if (Build.VERSION.SDK_INT < 11 || Build.VERSION.SDK_INT > 15)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        FishesItemsFragment fragment = FishesItemsFragment.newInstanceForCategory(category.getId(), choiceMode);
        if (choiceMode != 0)
            fragment.withCheckedItems(chooserHelper.getCheckedItems());
        transaction.replace(R.id.fragments, fragment);
        // Adding to the back stack lets Back return from the species list to the type grid.
        transaction.addToBackStack(backStackName);
        transaction.commit(); }

    @Override
    public final void onSpeciesListChanged() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onChooserResult(FishItem parent, boolean selected, Set<Integer> listedItems) {
        // Mode 1 is not supported, and any other mode besides 2 does nothing. Mode 2 updates the
        // chooser and sets result code 200 with the listed ids copied into an ArrayList under the
        // "fishes" key.
        switch (choiceMode){
            case 1:
                throw new UnsupportedOperationException();
            case 2:
                chooserHelper.setChecked(parent.getId(), selected);
                Intent intent = new Intent("com.WeltaTor.FishPlanet.Fish.Chooser.Refreshed");
                intent.putIntegerArrayListExtra(backStackName, new ArrayList<>(listedItems));
                setResult(200, intent);
                break;
        }
    }
}
