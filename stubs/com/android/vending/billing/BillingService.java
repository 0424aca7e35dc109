// Stand-in for Google Play's billing service, which can't be had here. It answers unpaid: it owns
// nothing, and its buy intent leads to no purchase screen, so no purchase comes back paid. It is
// not in the manifest: only a test binds it, and only a test's own call adds owned purchases.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingService extends Service {

    /** Purchase data and signatures reported as owned; empty unless a test adds some. */
    public final ArrayList<String> data = new ArrayList<>();
    public final ArrayList<String> signatures = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 0;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                // Unlike Play, the bundle holds only BUY_INTENT and no RESPONSE_CODE.
                Bundle buy = new Bundle();
                buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0,
                        new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
                return buy;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // Unlike Play, no RESPONSE_CODE, item list or continuation token is put, and
                // continuationToken is ignored.
                Bundle purchases = new Bundle();
                purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                purchases.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return purchases;
            }
        };
    }
}
