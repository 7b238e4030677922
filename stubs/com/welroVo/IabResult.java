/*
 * Stand-in for the Play billing helper's result: a billing response code (0 is success) and its
 * message.
 */
package com.welroVo;

public class IabResult {
    public int mResponse;
    public String mMessage;

    public IabResult(int response, String message) {
        // Message kept as given, no response description appended.
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
