/*
 * Static wrapper around YSDK for login, payment and Activity lifecycle forwarding, reporting
 * results through one stored login callback and the pay callback from the latest pay call. QQLogin
 * or WXLogin starts a platform login, whose result reaches OnLoginNotify. That listener is
 * installed by setLoginListener, which must run first for results to reach the caller. Its flag is
 * mapped to loginSuccess, which sends a map built by getLoginInfo from the local login record, or
 * to loginError. pay checks the login state and arguments, then starts a recharge with one shared
 * listener. onCreate, onNewIntent and onLauncherCreate share hasLaunch, firstActivity and
 * canFinish to decide which activity runs YSDK's create and intent handling.
 */
package com.dramerix.sdk.ysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YSDKHelper {
    public static String LOG_TAG = "YSDKHelper";

    // 微信和手Q的key
    private static final String TYPE_WeChat = "wechat";
    private static final String TYPE_QQ = "qq";
    /**
     * Assigned once by setLoginListener and never cleared; later registrations are ignored.
     */
    private static YSDKLoginCallBack loginCallBack;
    /**
     * Replaced on every pay call, so any result, including one from an earlier order, goes to the
     * most recent callback.
     */
    private static YSDKPayCallBack ysdkPayCallBack;
    /**
     * Last platform key: set when a login starts and overwritten by getLoginInfo from the platform
     * in the stored record.
     */
    private static String type = TYPE_QQ;

    // QQ登录
    public static void QQLogin(){
        showLog("QQ登录。");
        // With an existing login record, success is reported at once from that record and no
        // platform login is started.
        if (isLogin()) {
            showLog("已登录，返回。");
            loginSuccess();
            return;
        }
        showLog("调起QQ登录。");
        type = TYPE_QQ;
        // The result arrives later through OnLoginNotify; if setLoginListener was never called, no
        // caller hears about it.
        YSDKApi.login(ePlatform.QQ);
    }

    // 微信登录
    public static void WXLogin(){
        showLog("微信登录。");
        // Same shortcut as QQLogin: an existing record reports success without starting a WX
        // login.
        if (isLogin()) {
            showLog("已登录，返回。");
            loginSuccess();
            return;
        }
        showLog("调起微信登录。");
        type = TYPE_WeChat;
        YSDKApi.login(ePlatform.WX);
    }

    // 是否已经登录
    public static boolean isLogin(){
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // The record is filled locally into a fresh object, and a ret of 0 counts as logged in.
        return ret.ret == 0;
    }
    // 登出
    public static void logout() {
        showLog("登出。");
        YSDKApi.logout();
    }

    public static void onCreate(final Activity activity){
        showLog("Main --> onCreate ");

        // hasLaunch is true only if onLauncherCreate already ran, in which case this activity only
        // forwards onCreate.
        if(hasLaunch)
        {
            showLog("have launcher， onCreate");
            YSDKApi.onCreate(activity);
        }
        else
        {
            showLog("no launcher，onLauncherCreate ");
            // With no launcher, this activity becomes the launcher: canFinish is reset so later
            // foreign activities may be finished, and onLauncherCreate makes it firstActivity if
            // none is set yet.
            canFinish = true;
            onLauncherCreate(activity);
            hasLaunch = false;
        }
    }
    public static void onNewIntent(final Intent intent){
        showLog("Main --> onNewIntent ");

        // Intents are passed to YSDK only while hasLaunch is false, which is the state onCreate
        // leaves behind in its no-launcher branch.
        if(hasLaunch)
        {
            showLog("have launcher， return..");
        }
        else
        {
            showLog("no launcher，onLauncherHandleIntent.. ");
            onLauncherHandleIntent(intent);
        }
    }

    public static void onResume(final Activity activity){
        showLog("Main --> onResume ");
        YSDKApi.onResume(activity);
    }
    public static void onPause(final Activity activity){
        showLog("Main --> onPause ");
        YSDKApi.onPause(activity);
    }
    public static void onStop(final Activity activity){
        showLog("Main --> onStop ");
        YSDKApi.onStop(activity);
    }
    public static void onDestroy(final Activity activity){
        showLog("Main --> onDestroy ");
        YSDKApi.onDestroy(activity);
    }
    public static void onRestart(final Activity activity){
        showLog("Main --> onRestart ");
        YSDKApi.onRestart(activity);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        showLog("Main --> onActivityResult ");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }


    public static void onLauncherHandleIntent(final Intent intent) {
        showLog("Launcher --> onLauncherHandleIntent ");
        YSDKApi.handleIntent(intent);
    }

    /**
     * Set true by onLauncherCreate; onCreate's no-launcher branch clears it again afterwards.
     */
    private static boolean hasLaunch = false;
    /**
     * The first activity given to onLauncherCreate, held for the life of the process because the
     * field is static.
     */
    private static Activity firstActivity = null;
    /**
     * Decides whether a second, different activity reaching onLauncherCreate is finished.
     */
    private static boolean canFinish = true;
    /**
     * Returns false for the first activity (or the same one again) after running YSDK create and
     * handling its intent. Any other activity only has its intent handled, may be finished, and
     * gets true.
     */
    public static boolean onLauncherCreate(final Activity activity) {
        showLog("Launcher onLauncherCreate... ");
        hasLaunch = true;


        // Activity does not override equals, so this is a reference comparison with the stored
        // activity.
        if(firstActivity == null || firstActivity.equals(activity))
        {
            firstActivity = activity;
            YSDKApi.onCreate(activity);
            YSDKApi.handleIntent(activity.getIntent());
            return false;
        }
        else
        {
            YSDKApi.handleIntent(activity.getIntent());
            showLog("Launcher onLauncherCreate ---> return ");
            if (canFinish) {
                showLog("Launcher ---> finish ");
                activity.finish();
            }

            return true;
        }
    }

    public static void setLoginListener(YSDKLoginCallBack ysdkLoginCallBack){
        showLog("setLoginListener... ");
        // Only the first registration takes effect, so the user and Bugly listeners are installed
        // once per process.
        if (loginCallBack != null) return;
        loginCallBack = ysdkLoginCallBack;
        YSDKApi.setUserListener(new UserListener() {
            // 登录回调
            public void OnLoginNotify(UserLoginRet ret) {
                showLog("setLoginListener --> OnLoginNotify ");
                // Only flag 0 is a success. Each known error flag maps to its own message, and any
                // other flag gets a generic failure.
                switch (ret.flag) {
                    case 0:
                        loginSuccess();
                        break;
                    case 1001:
                        loginError("用户取消授权，请重试");
                        break;
                    case 1002:
                        loginError("QQ登录失败，请重试");
                        break;
                    case 1003:
                        loginError("QQ登录异常，请重试");
                        break;
                    case 1004:
                        loginError("手机未安装手Q，请安装后重试");
                        break;
                    case 1005:
                        loginError("手机手Q版本太低，请升级后重试");
                        break;
                    case 2000:
                        loginError("手机未安装微信，请安装后重试");
                        break;
                    case 2001:
                        loginError("手机微信版本太低，请升级后重试");
                        break;
                    case 2002:
                        loginError("用户取消授权，请升级后重试");
                        break;
                    case 2003:
                        loginError("用户拒绝了授权，请升级后重试");
                        break;
                    case 2004:
                        loginError("微信登录失败，请升级后重试");
                        break;
                    case 3100:
                        loginError("您尚未登录或者之前的登录已过期，请重试");
                        break;
                    case 3101:
                        loginError("您的账号没有进行实名认证，请实名认证后重试");
                        break;
                    default:
                        loginError("登录失败");
                        break;
                }
            }

            // 拉起微信或者手Q的回调
            public void OnWakeupNotify(WakeupRet ret) {
                showLog("setLoginListener --> OnWakeupNotify ");
                // Every wakeup flag except 3302 reports userError. loginCallBack is already
                // assigned before this listener is installed, so it is never null here.
                if (3302 != ret.flag) {
                    loginCallBack.userError();
                }
            }

            @Override
            public void OnRelationNotify(UserRelationRet relationRet) {
                showLog("setLoginListener --> OnRelationNotify ");
            }
        });
        showLog("setBuglyListener... ");
        // Crash reports get a text line ending in the current local time, and no extra binary
        // data.
        YSDKApi.setBuglyListener(new BuglyListener() {
            public String OnCrashExtMessageNotify() {
                showLog("OnCrashExtMessageNotify called");
                Date nowTime = new  Date();

                String extraMsg = "new Upload extra crashing message for bugly on ";
                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                extraMsg += time.format(nowTime);
                return extraMsg;
            }

            public byte[] OnCrashExtDataNotify() {
                return null;
            }
        });
    }

    public static Map<String,Object> getLoginInfo() {
        UserLoginRet userLoginRet = new UserLoginRet();
        // retCode is only logged, so the map below is built whatever state the record is in.
        int retCode = YSDKApi.getLoginRecord(userLoginRet);// 本地拉起
        String token = userLoginRet.getAccessToken();
        String uid = userLoginRet.open_id;
        // Any platform other than QQ, including an unrecognised one, is reported as the wechat
        // type.
        ePlatform enumPlatform = ePlatform.getEnum(userLoginRet.platform);
        if (enumPlatform == ePlatform.QQ) {
            type = TYPE_QQ;
        } else {
            type = TYPE_WeChat;
        }

        // The token itself is never logged, only whether it is empty.
        Log.d(LOG_TAG, retCode + "  userLoginRet.getAccessToken():" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        Log.d(LOG_TAG, "userLoginRet.open_id:" + uid);
        Log.d(LOG_TAG, enumPlatform + "  type:" + type);

        Map<String,Object> map = new HashMap<>();
        map.put("token", token);
        map.put("uid", uid);
        map.put("type", type);
        map.put("payToken", userLoginRet.getPayToken());
        map.put("pf", userLoginRet.pf);
        map.put("pfKey", userLoginRet.pf_key);
        // debug is always false, and zoneId is always "1", the same zone that pay sends.
        map.put("debug", false);
        map.put("zoneId", "1");
        return map;
    }

    private static void loginSuccess() {
        showLog("loginSuccess... ");
        // Without a registered login callback, the result is dropped after logging.
        if (loginCallBack != null) loginCallBack.loginSuccess(getLoginInfo());
    }
    private static void loginError(String msg) {
        showLog("loginError: " + msg);
        if (loginCallBack != null) loginCallBack.loginError(msg);
    }

    /**
     * Created on the first pay call and reused for every later call, so its outcomes always go to
     * the current ysdkPayCallBack.
     */
    private static PayListener payListener;
    // 支付逻辑
    public static void pay(int amount, String orderId, YSDKPayCallBack callBack){
        showLog("pay...");
        // Stored before validation so that the checks below report their errors to this caller.
        ysdkPayCallBack = callBack;
        // 1. 判断是否已登录
        if (!isLogin()) {
            payError("未登录，请登录后再重试");
            return;
        }
        // 2. 判断数据是否完整
        if (TextUtils.isEmpty(orderId)) {
            payError("订单号为空，请重试");
            return;
        }
        // Zero or negative amounts are rejected before any request is made; for example, amount 0
        // ends here with an error.
        if (amount <= 0) {
            payError("数量不正确或者为0，请重试");
            return;
        }
        String zoneId = "1";// 分区
        // The amount is sent as a decimal string, so 60 becomes "60".
        String saveValue = amount + "";
        boolean isCanChange = false;// 是否可以修改金额

        showLog("count: " + amount);
        showLog("orderId: " + orderId);
        if (payListener == null) {
            payListener = new PayListener() {
                // 支付回调
                public void OnPayNotify(PayRet payRet) {
                    Log.d(LOG_TAG, payRet.toString());
                    // When ret is 0, payState decides the result: -1 and 0 both count as success,
                    // 1 is a cancel, and anything else is an error.
                    if (payRet.ret == 0) {
                        switch (payRet.payState) {
                            case -1:
                                paySuccess();
                                break;
                            case 0:
                                paySuccess();
                                break;
                            case 1:
                                payError("用户取消支付：" + payRet.toString());
                                break;
                            default:
                                payError("支付异常" + payRet.toString());
                                break;
                        }

                    } else {
                        // When ret is non-zero, flag decides the message. Flag 3100 also tells the
                        // login callback that the login was lost.
                        switch (payRet.flag) {
                            case 4001:
                                payError("用户取消支付：" + payRet.toString());
                                break;
                            case 3100:
                                payError("登录态过期，请重新登录：" + payRet.toString());
                                if (loginCallBack != null) loginCallBack.userError();
                                break;
                            case 4002:
                                payError("支付失败，参数错误" + payRet.toString());
                                break;
                            default:
                                payError("支付异常" + payRet.toString());
                                break;
                        }
                    }
                }
            };
        }
        // The request uses the fixed zone "1", the amount string, a fixed amount and the order id,
        // and its result arrives later through payListener.
        YSDKApi.recharge(zoneId, saveValue, isCanChange, null, orderId, payListener);// 发起支付请求
    }
    private static void paySuccess() {
        showLog("paySuccess ");
        if (ysdkPayCallBack != null) ysdkPayCallBack.paySuccess();
    }
    private static void payError(String msg) {
        showLog("payError: " + msg);
        if (ysdkPayCallBack != null) ysdkPayCallBack.payError(msg);
    }

    private static void showLog(String msg) {
        Log.i(LOG_TAG, msg);
    }
}
