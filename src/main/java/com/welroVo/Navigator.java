/*
 * Wraps navigation from one activity, so callers pass only the product id. The purchase screen
 * receives it as the "sku" extra and answers through onActivityResult.
 */
package com.welroVo;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from the given activity.
 */
public class Navigator {

    private final Activity activity;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the purchase screen for the product; HomeActivity.onActivityResult reads its result as
     * request code 15.
     */
    public void toPurchasePassportActivityForResult(String sku) {
        Intent intent = new Intent(activity, PurchasePassportActivity.class);
        intent.putExtra("sku", sku);
        // The request code 15 is what the caller's onActivityResult matches.
        activity.startActivityForResult(intent, 15);
    }
}
