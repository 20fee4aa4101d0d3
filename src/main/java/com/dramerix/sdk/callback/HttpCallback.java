/*
 * Receives one request's result; RequestHelper.post invokes exactly one of these once, on the main
 * thread.
 */
package com.dramerix.sdk.callback;

/**
 * 网络请求结果回调，在主线程执行
 */
public interface HttpCallback {
    void onHttpSuccess(String data);

    void onHttpError(String msg);
}
