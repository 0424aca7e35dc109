/*
 * Receives the owned products from BillingHelper.queryInventory and adds each SKU to the stored
 * purchases. When there was at least one, it reloads the list shown in the helper's activity.
 */
package com.WeltaTor.android.core.billing;

import android.support.v4.app.FragmentActivity;

import com.WeltaTor.android.core.FishPurchaseListener;
import com.WeltaTor.android.core.inventory.InventoryManager;

import java.util.List;

/** Stores the verified owned products that the inventory query found and reloads the list. */
public class FishInventoryListener implements BillingHelper.InventoryListener {

    private final BillingHelper billingHelper;

    public FishInventoryListener(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void onInventoryFinished(BillingResult result, List<String> owned) {
        // The result code is not checked, so verified SKUs are stored even when the result reports
        // a failed signature on another purchase.
        for (String sku : owned) {
            InventoryManager.getInstance(billingHelper.context).purchases.add(sku);
        }
        if (!owned.isEmpty()) {
            // The helper's context must be the FragmentActivity that shows the list for this cast
            // to hold.
            FishPurchaseListener.reloadList((FragmentActivity) billingHelper.context);
        }
    }
}
