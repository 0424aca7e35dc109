package com.WeltaTor.android.core.inventory;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.WeltaTor.android.core.FishesActivity;
import com.WeltaTor.android.core.R;
import com.WeltaTor.android.core.billing.BillingServiceConnection;
import com.android.vending.billing.BillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

import static com.WeltaTor.android.core.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private KeyPair keys;

    @Before
    public void noKey() throws Exception {
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        InventoryManager.publicKey = "";
    }

    /** The test's own key: only purchases signed with it verify. */
    private void useTestKey() {
        InventoryManager.publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String purchase(String sku) {
        return "{\"productId\":\"" + sku + "\"}";
    }

    /** Binds the stand-in billing service by the test's own call. */
    private BillingService bind() {
        BillingService service = Robolectric.setupService(BillingService.class);
        ComponentName name = new ComponentName("com.android.vending", BillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        return service;
    }

    /** Opens the packages dialog from the options menu and picks the sea package. */
    private void buySea(FishesActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.app_menu_packages);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void setupStoresTheVerifiedOwnedPackages() throws Exception {
        useTestKey();
        BillingService service = bind();
        service.data.addAll(asList(purchase("packages.data.all"), purchase("packages.data.sea")));
        service.signatures.addAll(asList(sign(purchase("packages.data.all")), sign("forged")));
        FishesActivity activity = start(new Intent().putExtra("category", 4));
        assertEquals(Collections.singleton("packages.data.all"),
                InventoryManager.getInstance(activity).purchases.getPurchased());
        assertFalse(names(activity).toString().contains("*"));
    }

    @Test
    public void paidPurchaseMakesThePackageFishAvailable() throws Exception {
        useTestKey();
        bind();
        FishesActivity activity = start(new Intent().putExtra("category", 4));
        click(activity, "Atlantic cod");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String data = purchase("packages.data.sea");
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data)));
        assertEquals(asList("Atlantic cod", "European sea bass", "Pike", "Perch", "Red-bellied piranha*", "Peacock bass*"),
                names(activity));
    }

    @Test
    public void unpaidOrUnverifiedPurchaseChangesNothing() throws Exception {
        bind();
        FishesActivity activity = start(new Intent().putExtra("category", 4));
        String data = purchase("packages.data.sea");
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            buySea(activity);
            shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                    result, new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data)));
        }
        assertTrue(InventoryManager.getInstance(activity).purchases.getPurchased().isEmpty());
        assertEquals("Atlantic cod*", names(activity).get(2));
    }

    @Test
    public void withoutServiceSetupFailsWithResult3AndTheCatalogueWorks() {
        FishesActivity activity = start(new Intent());
        assertEquals(4, names(activity).size());
        buySea(activity);
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void destroyUnbindsTheService() {
        bind();
        Robolectric.buildActivity(FishesActivity.class).setup().destroy();
        assertTrue(shadowOf(app).getUnboundServiceConnections().get(0) instanceof BillingServiceConnection);
    }
}
