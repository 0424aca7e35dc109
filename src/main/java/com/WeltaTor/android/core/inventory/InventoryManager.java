/*
 * Per-application singleton that lists the packages on sale and those owned. packageSkus and
 * getPackageTitles come from two resource arrays that match by index. Purchases keeps the owned
 * SKUs in the "purchases" preferences under "owned"; the purchase and inventory listeners add to
 * it. createSetupListener links the end of billing setup to the inventory query.
 */
package com.WeltaTor.android.core.inventory;

import android.content.Context;
import android.content.SharedPreferences;

import com.WeltaTor.android.core.R;
import com.WeltaTor.android.core.billing.BillingHelper;
import com.kb.android.toolkit.analytics.Analytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The fish packages on sale (SKUs index-matched to packages_categories_keys) and those owned. */
public class InventoryManager {

    /** Implemented by the host that shows the packages dialog. */
    public interface OnPurchaseListener {
        void showPackagesDialog();
    }

    /** Owned products, kept in the app's preferences across starts. */
    public static class Purchases {

        private final SharedPreferences preferences;

        Purchases(Context context) {
            preferences = context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
        }

        public Set<String> getPurchased() {
            // Returns a copy, because the set that getStringSet returns must not be modified; a
            // missing key gives an empty set.
            return new HashSet<>(preferences.getStringSet("owned", Collections.<String>emptySet()));
        }

        public boolean isPurchased(String sku) {
            // Reads the preferences on every call.
            return getPurchased().contains(sku);
        }

        /** Called only with purchases whose signature BillingHelper verified. */
        public void add(String sku) {
            // Writes the edited copy back; adding an SKU already owned leaves the set unchanged.
            // apply() stores it asynchronously.
            Set<String> owned = getPurchased();
            owned.add(sku);
            preferences.edit().putStringSet("owned", owned).apply();
        }
    }

    /** The app's Play licence key (Base64). None is stored, so no purchase verifies. */
    static String publicKey = "";

    private static InventoryManager instance;

    public final Context context;
    public final Purchases purchases;
    public final List<String> packageSkus;

    private InventoryManager(Context context) {
        this.context = context;
        purchases = new Purchases(context);
        // Arrays.asList gives a fixed-size list in resource order.
        packageSkus = Arrays.asList(context.getResources().getStringArray(R.array.packages_skus));
    }

    public static synchronized InventoryManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The same instance is shared until a different application context is passed in.
        if (instance == null || instance.context != app) {
            instance = new InventoryManager(app);
        }
        return instance;
    }

    public static String getPublicKey() {
        return publicKey;
    }

    /** Once billing is set up, asks for the owned products; a failure leaves what is stored. */
    public static BillingHelper.SetupListener createSetupListener(Context context, BillingHelper billingHelper,
            BillingHelper.InventoryListener inventoryListener) {
        // Runs when BillingServiceConnection reports; the setup message is logged whether or not
        // setup succeeded.
        return result -> {
            Analytics.getInstance(context).trackEvent("billing", "setup", result.message);
            if (result.isSuccess()) {
                billingHelper.queryInventory(inventoryListener);
            }
        };
    }

    public String[] getPackageTitles() {
        // Same order as packageSkus: title i names the package sold as SKU i.
        return context.getResources().getStringArray(R.array.packages_titles);
    }
}
