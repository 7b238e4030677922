package com.welroVo;

/**
 * Provides data necessary to app
 */
public class AppProperties {

    /*
     * Base64 encoded public key used for In-app Billing.
     */
    public static final String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
