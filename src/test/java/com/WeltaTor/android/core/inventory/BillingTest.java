/*
 * Tests in-app purchases end to end through FishesActivity. The constructor creates an RSA key
 * pair and installs its public key in InventoryManager, so purchase can produce data and
 * signatures the app verifies. bind registers the billing service component with its bind action
 * and routes binding to the service object created here. Tests either preload owned purchases into
 * the service's lists or answer the purchase flow started by buySea with a result intent. They
 * then check which fish in category 4 carry the unavailable marker.
 */
package com.WeltaTor.android.core.inventory;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.WeltaTor.android.core.FishesActivity;
import com.WeltaTor.android.core.R;
import com.WeltaTor.android.core.billing.BillingServiceConnection;
import com.android.vending.billing.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import static com.WeltaTor.android.core.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyPair keys;
    /**
     * Its data and signatures lists hold the purchases reported as owned.
     */
    private final BillingService service = Robolectric.setupService(BillingService.class);

    public BillingTest() throws Exception {
        // JUnit builds a new instance for each test, so every test gets its own key pair and sets
        // the static key again.
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The test's own key: purchases signed with it verify.
        InventoryManager.publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private Intent purchase(String sku) throws Exception {
        // The data holds only productId. The signature is SHA1withRSA over exactly these bytes,
        // Base64 encoded and stored under the extra names the app reads.
        String data = "{\"productId\":\"" + sku + "\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes());
        return new Intent().putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(s.sign()));
    }

    /** Binds the stand-in billing service by the test's own call. */
    private void bind() {
        ComponentName name = new ComponentName("com.android.vending", BillingService.class.getName());
        // Registers the component and its bind action with the package manager, then makes binding
        // to that component return service.onBind(null).
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
    }

    /** Buys the sea package via the options entry: its request code, or -1. */
    private int buySea(FishesActivity a) {
        shadowOf(a).clickMenuItem(R.id.app_menu_packages);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentSenderRequest request = shadowOf(a).getLastIntentSenderRequest();
        // No intent-sender request means no purchase flow started, which is reported as -1.
        return request == null ? -1 : request.requestCode;
    }

    @Test
    public void setupStoresVerifiedOwnedPackages() throws Exception {
        Intent all = purchase("packages.data.all");
        // Data and signature go in at matching positions before the activity starts, so setup
        // finds the purchase already owned.
        service.data.add(all.getStringExtra("INAPP_PURCHASE_DATA"));
        service.signatures.add(all.getStringExtra("INAPP_DATA_SIGNATURE"));
        bind();
        FishesActivity a = start(new Intent().putExtra("category", 4));
        // No star anywhere, because the all-packages purchase makes every fish available.
        assertFalse(names(a).contains("*"));
        assertEquals("[packages.data.all]", InventoryManager.getInstance(a).purchases.getPurchased().toString());
    }

    @Test
    public void paidPurchaseMakesPackageFishAvailable() throws Exception {
        bind();
        FishesActivity a = start(new Intent().putExtra("category", 4));
        // -1 is RESULT_OK. The sea fish lose their star and move to the front, while the tropical
        // ones keep it.
        shadowOf(a).callOnActivityResult(buySea(a), -1, purchase("packages.data.sea"));
        assertEquals("[Atlantic cod, European sea bass, Pike, Perch, Red-bellied piranha*, Peacock bass*]",
                names(a));
    }

    @Test
    public void unpaidPurchaseChangesNothing() throws Exception {
        InventoryManager.publicKey = ""; // the app has none
        bind();
        FishesActivity a = start(new Intent().putExtra("category", 4));
        // A canceled result (0) and an OK result both leave Atlantic cod unavailable and nothing
        // purchased.
        shadowOf(a).callOnActivityResult(buySea(a), 0, purchase("packages.data.sea"));
        shadowOf(a).callOnActivityResult(buySea(a), -1, purchase("packages.data.sea"));
        assertTrue(names(a).contains("Atlantic cod*"));
        assertTrue(InventoryManager.getInstance(a).purchases.getPurchased().isEmpty());
    }

    @Test
    public void noServiceGivesResult3AndCatalogueWorks() {
        // Without bind there is no service. The catalogue still loads, but buying starts no flow
        // and a toast explains why.
        FishesActivity a = start(new Intent());
        assertTrue(names(a).contains("Predators"));
        assertEquals(-1, buySea(a));
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyUnbindsTheService() {
        bind();
        Robolectric.buildActivity(FishesActivity.class).setup().destroy();
        // Destroying the activity unbinds the service, and the first unbound connection is the
        // BillingServiceConnection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().get(0) instanceof BillingServiceConnection);
    }
}
