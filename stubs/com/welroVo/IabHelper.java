/*
 * Stand-in for the Play billing helper: Play billing can't be had here. Setup answers later on the
 * main thread, as the billing service does, and succeeds; the inventory holds only what a test marked
 * owned, and a purchase flow fails as not bought unless a test marked the product bought.
 */
package com.welroVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

    /** Set only by a test's own call: billing is there unless a test says otherwise. */
    public static boolean billingAvailable = true;
    /** Set only by a test's own call: products the user owns already. */
    public static final Set<String> ownedSkus = new HashSet<String>();
    /** Set only by a test's own call: products the next purchase flow buys. */
    public static final Set<String> boughtSkus = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(billingAvailable
                        ? new IabResult(0, "Setup successful.")
                        : new IabResult(3, "Billing service unavailable on device."));
            }
        });
    }

    /**
     * Answers at once on the caller's thread; the real helper opens Play's purchase screen and
     * answers via handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (boughtSkus.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
        }
    }

    /**
     * The real helper lists every owned item, using moreSkus only for details; this lists owned
     * products named in moreSkus, and null throws.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            if (ownedSkus.contains(sku)) {
                inventory.purchases.add(purchase(sku));
            }
        }
        return inventory;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    private static Purchase purchase(String sku) {
        try {
            return new Purchase(new JSONObject().put("productId", sku).toString(), null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
