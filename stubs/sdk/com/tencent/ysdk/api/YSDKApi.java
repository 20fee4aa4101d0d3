/* Stand-in for the Tencent YSDK (sign-in and billing), which no registry serves: only the members this app calls. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * Login keeps a record of its own making for the chosen platform. Recharge answers unpaid unless
 * a test has set the next answer with {@link #setNextPayAnswer}. {@link #setNextLoginFlag} lets a
 * test answer the next login with an error flag instead.
 */
public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static UserLoginRet record;
    private static UserListener userListener;
    private static int nextLoginFlag = 0;
    private static PayRet nextPay;

    public static void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    public static void setNextPayAnswer(int ret, int flag, int payState) {
        nextPay = new PayRet();
        nextPay.ret = ret;
        nextPay.flag = flag;
        nextPay.payState = payState;
    }

    /**
     * The listener hears OnLoginNotify before login returns, on the caller's thread, with no QQ or
     * WeChat sign-in screen shown, unlike YSDK, which opens the platform's sign-in and reports the
     * result later.
     */
    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        UserLoginRet ret = new UserLoginRet();
        ret.flag = nextLoginFlag;
        nextLoginFlag = 0;
        if (ret.flag == 0) {
            ret.ret = 0;
            ret.platform = platform.val;
            ret.open_id = platform.name().toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "");
            ret.accessToken = UUID.randomUUID().toString();
            ret.payToken = UUID.randomUUID().toString();
            ret.pf = "desktop_m_" + platform.name().toLowerCase();
            ret.pf_key = UUID.randomUUID().toString();
            record = ret;
        }
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            return ret.flag;
        }
        ret.ret = record.ret;
        ret.flag = record.flag;
        ret.open_id = record.open_id;
        ret.platform = record.platform;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
        return ret.flag;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        record = null;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * The listener is not kept, so its crash callbacks never run, unlike YSDK, which keeps it for
     * crash reports.
     */
    public static void setBuglyListener(BuglyListener listener) {
        Log.i(TAG, "setBuglyListener");
    }

    /**
     * The listener is called before recharge returns and no payment page is shown, unlike YSDK,
     * which opens its payment page and reports when the player finishes.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExtInfo, PayListener listener) {
        Log.i(TAG, "recharge zone " + zoneId + " value " + saveValue + " order " + ysdkExtInfo);
        PayRet ret = nextPay;
        nextPay = null;
        if (ret == null) {
            ret = new PayRet();
            ret.ret = 1;
            ret.flag = -1;
            ret.payState = 2;
        }
        listener.OnPayNotify(ret);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity.getClass().getSimpleName());
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity.getClass().getSimpleName());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }
}
