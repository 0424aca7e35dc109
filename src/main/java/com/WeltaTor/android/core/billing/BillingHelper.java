/*
 * Wraps version 3 of the billing service for in-app products. BillingServiceConnection stores the
 * bound service, sets setupDone and calls the SetupListener; after that, queryInventory reads
 * owned products and launchPurchaseFlow opens the purchase screen. The screen's result comes back
 * through the activity into handleActivityResult, and the pendingPurchaseListener field links
 * those two calls, so only one purchase can be in progress. Every purchase passes through
 * verifiedSku before its SKU is reported.
 */
package com.WeltaTor.android.core.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (Play billing API 3) over the bound service. Every purchase is checked against
 * the app's public key (SHA1withRSA); one that fails is not reported as owned.
 */
public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseListener {
        /** sku is the verified product, or null when the purchase failed. */
        void onPurchaseFinished(BillingResult result, String sku);
    }

    public interface InventoryListener {
        void onInventoryFinished(BillingResult result, List<String> owned);
    }

    /**
     * handleActivityResult ignores results with any other request code, so this value must not
     * clash with the host activity's own request codes.
     */
    static final int REQUEST_CODE = 10001;

    /**
     * These fields are public so that BillingServiceConnection can fill them in; setupDone becomes
     * true only when the service reports that in-app billing is supported.
     */
    public Context context;
    public boolean setupDone;
    public boolean disposed;
    public ServiceConnection serviceConnection;
    public IInAppBillingService billingService;
    /**
     * Set just before the purchase screen starts, and cleared when its result arrives or when the
     * launch fails.
     */
    public PurchaseListener pendingPurchaseListener;
    private final String publicKey;

    public BillingHelper(Context context, String publicKey) {
        this.context = context;
        this.publicKey = publicKey;
    }

    /**
     * Called by launchPurchaseFlow and handleActivityResult; queryInventory does not call it.
     */
    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
    }

    /** The product id of purchase data signed with the app's key, or null. */
    private String verifiedSku(String data, String signature) {
        // The Base64 key is decoded into an X.509 public key on every call. The signature is
        // checked over the UTF-8 bytes of the exact data string, so that string must reach this
        // method unchanged. Any failure, such as a bad key, bad Base64, a wrong signature or JSON
        // without productId, gives null instead of throwing.
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT))
                    ? new JSONObject(data).getString("productId") : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void queryInventory(InventoryListener listener) {
        List<String> owned = new ArrayList<>();
        // Starts as success; the loop below may overwrite it.
        BillingResult result = new BillingResult(0, "Inventory refresh successful.");
        try {
            // Asks for API version 3, product type "inapp", with a null continuation token.
            Bundle purchases = billingService.getPurchases(3, context.getPackageName(), "inapp", null);
            // 0 is the service's OK code; any other code is passed on with an empty owned list.
            int response = purchases.getInt("RESPONSE_CODE");
            if (response != 0) {
                result = new BillingResult(response, "Error refreshing inventory.");
            } else {
                // The two lists match by index: the signature at position i belongs to the
                // purchase data at position i.
                List<String> data = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < data.size(); i++) {
                    String sku = verifiedSku(data.get(i), signatures.get(i));
                    if (sku != null) {
                        owned.add(sku);
                    } else {
                        // A purchase whose signature fails is dropped, but the verified ones are
                        // kept. With three purchases and one bad signature, owned holds two SKUs
                        // and the result reports -1003.
                        result = new BillingResult(-1003, "Purchase signature verification failed.");
                    }
                }
            }
        } catch (RemoteException e) {
            // Only the service call can throw here, before the loop runs, so the listener gets an
            // empty list with -1001.
            result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
        }
        // The listener is called on the caller's thread before this method returns.
        listener.onInventoryFinished(result, owned);
    }

    public void launchPurchaseFlow(Activity activity, String sku, PurchaseListener listener, String payload) {
        checkNotDisposed();
        // Without setup, code 3 is reported without touching the service.
        if (!setupDone) {
            listener.onPurchaseFinished(new BillingResult(3, "Billing service unavailable on device."), null);
            return;
        }
        try {
            // The payload is passed through to the service; this class does not check it on
            // return.
            Bundle buy = billingService.getBuyIntent(3, context.getPackageName(), sku, "inapp", payload);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            // Stored before the screen starts so that handleActivityResult can find it; if
            // starting throws, the catch clears it again.
            pendingPurchaseListener = listener;
            activity.startIntentSenderForResult(intent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            pendingPurchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(-1004, "Failed to send intent."), null);
        }
    }

    /** Takes the purchase screen's result; returns false for other requests. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // Runs only after the request code matches, so results for other requests still pass
        // through a disposed helper.
        checkNotDisposed();
        PurchaseListener listener = pendingPurchaseListener;
        // The listener is taken and cleared before it is called, so a second result for the same
        // request reaches no one.
        pendingPurchaseListener = null;
        String sku = null;
        // A missing RESPONSE_CODE extra defaults to 0 and counts as OK. A cancelled screen, null
        // data or a non-zero code leaves sku null.
        if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
            sku = verifiedSku(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
        }
        if (listener != null) {
            // A cancel and a failed verification both map to -1003; only a verified sku gives 0.
            listener.onPurchaseFinished(sku != null ? new BillingResult(0, "Success")
                    : new BillingResult(-1003, "Purchase not completed or not verified."), sku);
        }
        return true;
    }
}
