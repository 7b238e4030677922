/*
 * Runs a single in-app purchase inside an activity. onCreate reads the "sku" extra, sets the
 * result to canceled and starts billing setup. The setup callback then passes control to subclass
 * hooks, which use check_purchases to look up owned items and purchase_dialog to start buying. The
 * purchase result reaches the helper through onActivityResult and returns to
 * onIabPurchaseFinished, which picks the failure or success hook and then finishes. billingHelper
 * is shared by all of these and is released in onDestroy, so billing calls only work between setup
 * and destruction.
 */
package com.welroVo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates all the logic for interacting with Google Play Store for In-App Billing
 */
public abstract class PurchaseActivity extends BlundellActivity implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {

    //util class for In-App Billing
    private IabHelper billingHelper;

    /**
     * unique product id for an item
     * product id are exactly same what set in google play store.
     **/
    public String sku ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Canceled is the default, so leaving early (back press or setup failure) reports
        // RESULT_CANCELED unless a hook later sets RESULT_OK.
        this.setResult(RESULT_CANCELED);

        // This is null when the launching intent has no "sku" extra, and the null is passed on
        // unchanged to the setup success hook.
        sku = this.getIntent().getStringExtra("sku");

        Log.d("TAG", "In-app Billing sku :" + sku);

        /* Create the helper, passing it our context and the public key to verify signatures with*/
        billingHelper = new IabHelper(this, AppProperties.BASE_64_KEY);

        /* Start setup. The specified listener will be called once setup completes.*/
       billingHelper.startSetup(this);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            Log.d("TAG", "In-app Billing set up :" + result);
            // The field value is passed, so subclasses get whatever onCreate read from the intent.
            dealWithIabSetupSuccessfor_tips(sku);
        } else {
            Log.d("TAG", "Problem setting up In-app Billing: " + result);
            dealWithIabSetupFailure();
        }
    }

    /**
     * Purchase method that will initialize the purchase flow for an item
     */
    protected void purchase_dialog(String sku) {
        Log.d("TAG", "purchase flow launch");
        // This activity is passed as the listener, so the outcome comes back through
        // onIabPurchaseFinished.
        final int PURCHASE_REQUEST_CODE = 123;
        billingHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST_CODE, this);

    }

    /**
     * Returns the purchases the user owns for the given item, or null if they can't be queried.
     **/
    protected List<Purchase> check_purchases(String sku) {
        Log.d("TAG", "check purchase item");
        List<String> skus = new ArrayList<String>();
        skus.add(sku);
        try {
            // Only the one requested sku is queried. Any failure, including a null inventory, is
            // caught below and turned into a null return.
            Inventory inv = billingHelper.queryInventory(true, skus);

            List<Purchase> allPurchases = inv.getAllPurchases();
            if (allPurchases != null) {
                   return allPurchases;
            }
        } catch (IabException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means either a failed query or no purchase list, so callers must null-check before
        // iterating.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the helper, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);

        /* Pass the result on to the helper so it can complete the purchase flow*/
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {


        if (result.isFailure()) {
            dealWithPurchaseFailed(result);
        } else {
            dealWithPurchaseSuccess(result, info);
        }
        // The activity finishes on both paths, so the hooks must set the activity result before
        // this point.
        this.finish();
    }

    /**
     * Method if purchase request is failed.
     **/
    protected void dealWithPurchaseFailed(IabResult result) {

        Log.d("TAG", "Error purchasing: " + result.mMessage);

        Toast.makeText(getApplicationContext(), "Purchase Fail ..", Toast.LENGTH_SHORT).show();
    }

    /**
     * Method if purchase request is success.
     **/
    protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
        Log.d("TAG", "Item purchased: " + result);
    }

    protected abstract void dealWithIabSetupSuccessfor_tips(String sku);

    protected abstract void dealWithIabSetupFailure();

    @Override
    protected void onDestroy() {
        disposeBillingHelper();
        super.onDestroy();
    }

    /**
     * Disposes the billing helper
     */
    private void disposeBillingHelper() {
        if (billingHelper != null) {
            billingHelper.dispose();
        }

        // Cleared after disposal so that a repeated call skips dispose.
        billingHelper = null;
    }

}
