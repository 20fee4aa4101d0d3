/*
 * Drives login through YSDKHelper with one shared instance that keeps the current Activity, the
 * login callback and a reusable chooser dialog between calls. ySdkLogin either waits three seconds
 * on an account that is already signed in or shows the chooser with QQ and 微信 buttons. After a
 * YSDK sign-in, ySdkLoginSuccess sends its uid, token and type to the server through RequestHelper
 * and passes the returned user ID, timestamp and signature on to the callback. Errors from YSDK or
 * the server bring the chooser back.
 */
package com.dramerix.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.http.RequestHelper;
import com.dramerix.sdk.utils.DesTool;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.ysdk.YSDKHelper;
import com.dramerix.sdk.ysdk.YSDKLoginCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录接口实现类
 */
public class LoginImpl {

    private static LoginImpl instance;
    private YSDKLoginCallBack loginCallBack;
    private AlertDialog loginDialog;
    private Activity context;

    private LoginImpl() {
    }

    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Creates and registers a default listener only when no callback is stored. Its errors reopen
     * the chooser, and a success goes on to server verification only after ySdkLogin has set
     * isYSdkLogin.
     */
    public void setYSdkListener() {
        if (loginCallBack == null) {
            loginCallBack = new YSDKLoginCallBack() {
                @Override
                public void loginSuccess(Map<String, Object> map) {
                    LogUtil.i("loginSuccess : " + map.toString());
                    LogUtil.i("isYSdkLogin : " + isYSdkLogin);
                    if (!isYSdkLogin) {
                        LogUtil.i("return.");
                        return;
                    }
                    ySdkLoginSuccess();
                }

                @Override
                public void loginError(String msg) {
                    LogUtil.i("loginError : " + msg);
                    if (isYSdkLogin) chooseLogin();
                }

                @Override
                public void userError() {
                    chooseLogin();
                }
            };
            YSDKHelper.setLoginListener(loginCallBack);
        }
    }

    private boolean isYSdkLogin = false;

    public void ySdkLogin(Activity context, YSDKLoginCallBack loginCallBack) {
        // Replaces any stored callback, including the default listener, so loginSuccess,
        // loginError and logout then reach the caller's callback.
        this.loginCallBack = loginCallBack;
        // The chooser is built against one Activity, so a different Activity clears it and
        // chooseLogin builds a fresh one.
        if (this.context != context) loginDialog = null;
        this.context = context;
        isYSdkLogin = true;
        if (YSDKHelper.isLogin()) {  //已登录
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("正在登录...");
            builder.setPositiveButton("切换账号", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    YSDKHelper.logout();
                    chooseLogin();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread. After 3000 ms login goes ahead only if the
            // dialog is still showing; pressing the switch-account button closes it first, so the
            // delayed step then does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!dialog.isShowing()) return;
                    dialog.dismiss();
                    ySdkLoginSuccess();
                }
            }, 3000);
        } else {
            chooseLogin();
        }
    }

    private void chooseLogin() {
        // Built once per Activity and reused. It is not shown again while already visible, so
        // repeated errors do not stack dialogs. Either button closes it by default before calling
        // QQLogin or WXLogin.
        if (loginDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle("登录");
            builder.setMessage("请选择登录方式");
            builder.setPositiveButton("QQ登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    YSDKHelper.QQLogin();
                }
            });
            builder.setNeutralButton("微信登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    YSDKHelper.WXLogin();
                }
            });
            loginDialog = builder.create();
        }
        if (!loginDialog.isShowing()) loginDialog.show();
    }

    private void ySdkLoginSuccess() {
        Map<String, Object> map = YSDKHelper.getLoginInfo();
        // Values are cast straight to String, so getLoginInfo must hold strings or nulls under
        // these keys.
        String token = (String) map.get("token");
        String openid = (String) map.get("uid");
        String type = (String) map.get("type");
        Map<String, Object> params = new HashMap<>();
        params.put("ysdk_uid", openid);
        params.put("ysdk_token", token);
        params.put("ysdk_account_type", type);
        RequestHelper.getUserAccount(context, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                String uid = JsonUtils.getStringValue(data, "userid");
                String tstamp = JsonUtils.getStringValue(data, "tstamp");
                String sign = JsonUtils.getStringValue(data, "sign");
                String token = JsonUtils.getStringValue(data, "token");
                // The token is stored before the callback runs, so code reacting to loginSuccess
                // can already read it through SpUtil.
                SpUtil.setUserToken(token);
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("userid", uid);
                userMap.put("tstamp", tstamp);
                userMap.put("sign", sign);
                loginSuccess(userMap);

                String username = JsonUtils.getStringValue(data, "username");
                String password = JsonUtils.getStringValue(data, "password");
                if (!TextUtils.isEmpty(password)) {
                    password = DesTool.decrypt(password);
                    if (TextUtils.isEmpty(password)) return;
                    Map<String, Object> accountMap = new HashMap<>();
                    accountMap.put("username", username);
                    accountMap.put("password", password);
                    JsonUtils.mapToJsonString(accountMap);
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("服务器验证出错：" + msg);
                // A failed server check sends the user back to the chooser and does not reach the
                // callback's loginError.
                chooseLogin();
            }
        });
    }

    /**
     * These forward to the stored callback, so setYSdkListener or ySdkLogin must have run first.
     * logout reports userError, which the default listener answers by reopening the chooser.
     */
    public void loginError(String msg) {
        loginCallBack.loginError(msg);
    }

    public void loginSuccess(Map map) {
        loginCallBack.loginSuccess(map);
    }

    public void logout() {
        loginCallBack.userError();
    }
}
