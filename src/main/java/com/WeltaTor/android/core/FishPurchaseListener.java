/*
 * Completes a purchase started through BillingHelper. A failure is shown as a long toast with the
 * result message. A success adds the SKU to the stored owned set through InventoryManager and
 * reloads the list, so rows are redrawn with the new availability. FishInventoryListener also uses
 * reloadList.
 */
package com.WeltaTor.android.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.WeltaTor.android.core.billing.BillingHelper;
import com.WeltaTor.android.core.billing.BillingResult;
import com.WeltaTor.android.core.inventory.InventoryManager;
import com.kb.android.toolkit.fragments.CursorRecyclerFragment;

/** Stores a verified package purchase and reloads the list, so the package's fish become available. */
public class FishPurchaseListener implements BillingHelper.PurchaseListener {

    private final FishesActivity activity;
    private final BillingHelper billingHelper;

    public FishPurchaseListener(FishesActivity activity, BillingHelper billingHelper) {
        this.activity = activity;
        this.billingHelper = billingHelper;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, String sku) {
        // On failure the sku is null, so nothing is stored.
        if (!result.isSuccess()) {
            Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
            return;
        }
        // Any context works here, because InventoryManager.getInstance reduces it to the
        // application context.
        InventoryManager.getInstance(billingHelper.context).purchases.add(sku);
        reloadList(activity);
    }

    /** Reloads the shown list, so that it marks fish by the stored purchases. */
    public static void reloadList(FragmentActivity activity) {
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
        // Only a CursorRecyclerFragment in the container is reloaded; another fragment, or an
        // empty container, is left alone.
        if (list instanceof CursorRecyclerFragment) {
            list.getLoaderManager().restartLoader(0, null, (CursorRecyclerFragment) list);
        }
    }
}
