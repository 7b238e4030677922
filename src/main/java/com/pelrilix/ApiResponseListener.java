/*
 * Callbacks that ApiClient invokes with the service name, the body or a message, and a status
 * code.
 */
package com.pelrilix;

public interface ApiResponseListener {
    public void onSuccessResponse(String serviceName, String response, int responseCode);

    public void onErrorResponse(String serviceName, String response, int responseCode);

    public void isConnected(boolean check);
}
