/*
 * Is the ServiceConnection for the billing service. On connect it stores the service interface in
 * the helper, asks whether in-app billing version 3 is supported, sets setupDone from the answer
 * and reports the outcome to the setup listener, such as the one from
 * InventoryManager.createSetupListener.
 */
package com.WeltaTor.android.core.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/** Takes the bound billing service and tells the setup listener whether in-app billing works. */
public class BillingServiceConnection implements ServiceConnection {

    private final BillingHelper billingHelper;
    private final BillingHelper.SetupListener setupListener;

    public BillingServiceConnection(BillingHelper billingHelper, BillingHelper.SetupListener setupListener) {
        this.billingHelper = billingHelper;
        this.setupListener = setupListener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A helper disposed before the connection arrived is left untouched, and the setup
        // listener is not called.
        if (billingHelper.disposed) {
            return;
        }
        billingHelper.billingService = IInAppBillingService.Stub.asInterface(service);
        try {
            int response = billingHelper.billingService.isBillingSupported(3, billingHelper.context.getPackageName(), "inapp");
            // Set before the listener runs, so a purchase started from inside the callback sees
            // the final state.
            billingHelper.setupDone = response == 0;
            setupListener.onSetupFinished(new BillingResult(response,
                    response == 0 ? "Setup successful." : "Error checking for billing v3 support."));
        } catch (RemoteException e) {
            // On a remote failure setupDone keeps its earlier value.
            setupListener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference is cleared; setupDone keeps its value.
        billingHelper.billingService = null;
    }
}
