/*
 * Keeps one purchase's raw JSON for toString and its product id, read from the productId field.
 */
package com.welroVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, as the JSON that the billing service reports it in.
 */
public class Purchase {
    String mSku;
    String mOriginalJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        // optString gives an empty string when productId is absent, while malformed JSON throws
        // JSONException to the caller.
        mSku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
