/*
 * Buys one item unless the user already owns it. After setup succeeds, it queries owned purchases
 * for the sku and starts the purchase flow only if none matches; otherwise it reports the item as
 * already purchased. A successful outcome goes back to the caller as RESULT_OK, with the launching
 * intent's "sku" extra replaced: the purchase text on a new purchase, or a JSON object holding
 * only productId when the item is already owned.
 */
package com.welroVo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePassportActivity extends PurchaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setResult(RESULT_CANCELED);
    }

    @Override
    protected void dealWithIabSetupFailure() {
        popBurntToast("Sorry Purchasing is not available at this current time");
        finish();
    }

    @Override
    protected void dealWithIabSetupSuccessfor_tips(String sku) {
            boolean cons = false;
            Log.d("TAG", "purchase method call sku "+sku +" "+this.getIntent().getStringExtra("sku"));
            // If the field is null, the intent extra is read again as a fallback.
            if(sku ==null){
                sku =this.getIntent().getStringExtra("sku");
            }
            List<Purchase> purchaseList = check_purchases(sku);
            if(purchaseList!=null){
                for (Purchase s: purchaseList) {
                    // The first purchase whose mSku equals the requested sku counts as already
                    // owned, which skips the purchase flow.
                    if(s.mSku.equals(sku)){
                        cons =true;
                        break;
                    }
                }
            }
            if(!cons){
                purchase_dialog(sku);
            } else {
                dealWithAlreadyPurchase();
                finish();
            }
    }

    @Override
    protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
        super.dealWithPurchaseSuccess(result, info);
       Log.d("TAG", "purchase method "+info);

        if(info!=null) {
            // Every occurrence of "PurchaseInfo:" is removed from the purchase's text before it is
            // returned to the caller.
            Intent it = getIntent().putExtra("sku", info.toString().replaceAll("PurchaseInfo:", ""));
            setResult(RESULT_OK, it);
        }else if(result.mResponse==7){
            dealWithAlreadyPurchase();
        }

        finish();
    }

    protected void dealWithAlreadyPurchase(){
        JSONObject json = new JSONObject();
        try {
            // This uses the sku field rather than any parameter. For example, "x" produces
            // {"productId":"x"}.
            json.put("productId", sku);
            Intent it = getIntent().putExtra("sku", json.toString());
            setResult(RESULT_OK, it);
        } catch (NullPointerException|JSONException e) {
            e.printStackTrace();
            // On failure the canceled result is set again.
            setResult(RESULT_CANCELED);
        }

    }

}
