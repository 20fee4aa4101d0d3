/*
 * Reports an initialisation outcome: onSuccess, or onError with a message.
 */
package com.dramerix.sdk.callback;

/**
 * 初始化结果回调
 */
public interface InitCallback {
    void onSuccess();

    void onError(String msg);
}
