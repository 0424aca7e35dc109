/*
 * Handles a pick in the packages dialog. It closes the dialog and starts the purchase of the SKU
 * at the picked position, sending the outcome to the given PurchaseListener along with the given
 * payload.
 */
package com.WeltaTor.android.core.billing;

import android.app.Activity;
import android.content.DialogInterface;

import com.WeltaTor.android.core.inventory.InventoryManager;

/** Starts the purchase of the package picked in the packages dialog. */
public class PackageClickListener implements DialogInterface.OnClickListener {

    private final InventoryManager inventoryManager;
    private final BillingHelper billingHelper;
    private final Activity activity;
    private final BillingHelper.PurchaseListener purchaseListener;
    private final String payload;

    public PackageClickListener(InventoryManager inventoryManager, BillingHelper billingHelper, Activity activity,
            BillingHelper.PurchaseListener purchaseListener, String payload) {
        this.inventoryManager = inventoryManager;
        this.billingHelper = billingHelper;
        this.activity = activity;
        this.purchaseListener = purchaseListener;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is used as an index into packageSkus, so the dialog's items must follow the order
        // of the packages_skus array; picking the second item buys packageSkus.get(1).
        billingHelper.launchPurchaseFlow(activity, inventoryManager.packageSkus.get(which), purchaseListener, payload);
    }
}
