/*
 * Receives login outcomes: success data map, error message, or lost login.
 */
package com.dramerix.sdk.ysdk;

import java.util.Map;

public interface YSDKLoginCallBack {
    // 登录成功返回的Map
    void loginSuccess(Map<String,Object> map);
    // 登录失败，给出错误提示
    void loginError(String msg);
    // 失去登录资格
    void userError();
}
