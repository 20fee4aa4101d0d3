/*
 * Wraps the AppLog and GameReportHelper libraries for session, login, registration and purchase
 * reporting. With type "jrtt", init takes the app id from MetaConfig via ConfigData, and otherwise
 * from ConfigUtil. It then starts AppLog and sets a static flag. Login, logout, register and
 * purchase do nothing until that flag is set.
 */
package com.dramerix.sdk.count;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.utils.LogUtil;

public class Jrtt {

    private static boolean isJrttInit = false;

    /**
     * 今日头条统计初始化
     * @param context
     */
    public static void init(Context context,String type) {
        String appchannel = "jrtt";
        // The default id from ConfigUtil is the one used for the "localJrtt" type that DataUtil
        // passes in its fallback. Type "jrtt" replaces it with the MetaConfig value.
        String appId = ConfigUtil.instance().getString(Constants.JRTT_APP_ID);
        if(!TextUtils.isEmpty(type)&&type.equals(appchannel)){
            setLog("JRTT use sever config!");
            appId = ConfigData.getJRTTAppId();
        }
        setLog("*****************");
        setLog("appId: " + appId);
        if (TextUtils.isEmpty(appId)) {
            setLog("JRTT params error!");
            return;
        }
        // The channel passed to AppLog is always "jrtt", whichever source supplied the id.
        final InitConfig config = new InitConfig(appId, appchannel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // Routes library log messages to logcat under the JRTT tag.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable error) {
                Log.i("JRTT","JRTT --> : " +msg);
            }
        });
        config.setAutoStart(true);
        AppLog.init(context, config);
        isJrttInit = true;
        setLog("JRTT init success!");
    }

    /**
     * 页面切到前台时调用
     * @param activity
     */
    public static void onResume(Activity activity){
        // Has no init check, so it reaches AppLog whether or not init succeeded.
        AppLog.onResume(activity);//全部采用主Activity回传
    }
    /**
     * 页面切换后台时调用
     * @param activity
     */
    public static void onPause(Activity activity){
        AppLog.onPause(activity);//全部采用主Activity回传
    }

    /**
     * 登录
     * @param uid
     */
    public static void setUserUniqueId(String uid) {
        if (!isJrttInit) {
            return;
        }
        AppLog.setUserUniqueID(uid);
        setLog("JRTT setUserUniqueID: "+uid);
    }

    public static void clearUserUniqueId(){
        if (!isJrttInit) {
            return;
        }
        // Clearing sets the id to null, so setUserUniqueId(null) has the same effect.
        AppLog.setUserUniqueID(null);
        setLog("JRTT clear UserUniqueID");
    }

    /**
     * 注册
     * @param uid
     */
    public static void setRegister(String uid) {
        if (!isJrttInit) {
            return;
        }
        GameReportHelper.onEventRegister("platform", true);//统计注册
        // Registration also sets the unique id to the new uid, as a login would.
        AppLog.setUserUniqueID(uid);//手动设置用户在线参数

        setLog("JRTT Register: " + uid);
    }

    /**
     * 支付
     * @param currency_amount
     */
    public static void setPurchase(int currency_amount) {
        if (!isJrttInit) {
            return;
        }
        // Only the final argument carries a value from the caller, and the rest are fixed. That
        // value is DataUtil's truncated whole-unit amount.
        GameReportHelper.onEventPurchase(null, null, null, 1,null, null, true, currency_amount);
        setLog("JRTT pay ,amount: "+currency_amount);
    }

    private static void setLog(String s){
        LogUtil.i(s);
    }
}
