/*
 * Follows the buy flow from HomeActivity's buy button through the product dialog to
 * PurchasePassportActivity and back, checking the request sent, the toast and result the purchase
 * screen ends with, and what HomeActivity then stores. IabHelper's static switches, set after
 * start, choose the billing outcome: a sku in boughtSkus is bought, one in ownedSkus is already
 * owned, neither fails, and billingAvailable false reports billing unavailable. The purchase
 * screen is built apart from HomeActivity, so each test hands its result back by hand with
 * receiveResult.
 */
package com.pelrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welroVo.IabHelper;
import com.welroVo.PurchasePassportActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void buyingWithoutPaymentFailsAndUnlocksNothing() throws Exception {
        HomeActivity home = App.start().get();
        // The second product's button asks for sku dhara.profilers2 under request code 15.
        ShadowActivity.IntentForResult request = choose(home, R.id.buy2);
        assertEquals(PurchasePassportActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("dhara.profilers2", request.intent.getStringExtra("sku"));
        assertEquals(15, request.requestCode);

        // No sku is in boughtSkus, so the purchase fails.
        Activity passport = buy(request);
        assertEquals("Purchase Fail ..", ShadowToast.getTextOfLatestToast());
        assertTrue(passport.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(passport).getResultCode());
        // Delivering the cancel must leave PURCHASE_PREF_2 unset and buying enabled.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(passport).getResultIntent());
        assertFalse(Global.getPreference(HomeActivity.PURCHASE_PREF_2, false));
        assertTrue(home.findViewById(R.id.btnPurchase).isEnabled());
    }

    @Test
    public void aBoughtProductIsStoredDisablesBuyingAndUnlocksItsRows() throws Exception {
        // Twenty friends cached for today, so the list is shown without loading Facebook.
        App.cacheFriends(20, App.TODAY);
        HomeActivity home = App.start().get();
        // Added after start, because App.start empties the set.
        IabHelper.boughtSkus.add(HomeActivity.PURCHASE_TIP3);

        Activity passport = buy(choose(home, R.id.buy3));
        assertEquals(Activity.RESULT_OK, shadowOf(passport).getResultCode());
        // HomeActivity handles this as the answer to the purchase request it started.
        shadowOf(home).receiveResult(passport.getIntent(), Activity.RESULT_OK, shadowOf(passport).getResultIntent());

        assertTrue(Global.getPreference(HomeActivity.PURCHASE_PREF_3, false));
        assertFalse(home.findViewById(R.id.btnPurchase).isEnabled());
        ListView list = home.findViewById(R.id.lvfriends);
        // Row 3 shows its name with only the third product stored.
        assertEquals("Friend 3", list.getAdapter().getView(3, null, list).<TextView>findViewById(R.id.tvname).getText());
    }

    @Test
    public void anOwnedProductComesBackWithoutAPurchase() throws Exception {
        HomeActivity home = App.start().get();
        // An already-owned sku makes the purchase screen return that purchase without buying.
        IabHelper.ownedSkus.add(HomeActivity.PURCHASE_TIP1);
        Activity passport = buy(choose(home, R.id.buy1));

        assertEquals(Activity.RESULT_OK, shadowOf(passport).getResultCode());
        // The "sku" extra holds the purchase JSON rather than the bare id, so it is parsed to read
        // productId.
        JSONObject json = new JSONObject(shadowOf(passport).getResultIntent().getStringExtra("sku"));
        assertEquals(HomeActivity.PURCHASE_TIP1, json.getString("productId"));
    }

    @Test
    public void withoutBillingTheUserIsToldSo() throws Exception {
        HomeActivity home = App.start().get();
        // Switched off before the purchase screen is built, so that screen sees it.
        IabHelper.billingAvailable = false;
        Activity passport = buy(choose(home, R.id.buy1));

        assertEquals("Sorry Purchasing is not available at this current time", ShadowToast.getTextOfLatestToast());
        assertTrue(passport.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(passport).getResultCode());
    }

    /** The buy button opens the purchase dialog; the given product's button goes on to buy it. */
    private static ShadowActivity.IntentForResult choose(HomeActivity home, int product) {
        home.findViewById(R.id.btnPurchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(product).performClick();
        // The ForResult variant also gives the request code, which only startActivityForResult
        // records.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private static Activity buy(ShadowActivity.IntentForResult request) {
        Activity passport = Robolectric.buildActivity(PurchasePassportActivity.class, request.intent).setup().get();
        // Runs the work the screen posted to the main thread, so its toast and result are in place
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return passport;
    }
}
