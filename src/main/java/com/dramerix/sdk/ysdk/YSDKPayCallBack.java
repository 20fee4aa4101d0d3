/*
 * Receives a payment outcome: success, or failure with a message.
 */
package com.dramerix.sdk.ysdk;

public interface YSDKPayCallBack {
    void paySuccess();
    void payError(String msg);
}
