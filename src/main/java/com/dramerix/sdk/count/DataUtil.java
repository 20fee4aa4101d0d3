/*
 * Forwards app lifecycle, login, registration and payment calls from the host game to the
 * ad-attribution trackers. applicationOnCreate must run first. It reads the sdk type and starts at
 * most one tracker, or a locally configured Jrtt. The other methods call the helpers without
 * checking the type. Each helper call made here returns at once unless that tracker was
 * initialised, except the Jrtt lifecycle hooks.
 */
package com.dramerix.sdk.count;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.utils.LogUtil;

import java.util.Map;

public class DataUtil {

    public final static String TAG = "DataUtil";

    public static final String TYPE_JRTT = "jrtt";
    public static final String TYPE_KS = "ks";
    public static final String TYPE_BAIDU = "baidu";
    private static final String TYPE_GDT = "gdt";
    private static final String TYPE_UC = "uc";

    /**
     * Stays "normal" until applicationOnCreate assigns the configured type. It is read only there.
     */
    private static String currentType = "normal";

    /**
     * 应用初始化，在application中使用
     * @param context
     */
    public static void applicationOnCreate(Application context) {
        LogUtil.i("=========applicationOnCreate===========");
        // getSdkType returns "normal" rather than null, so the equals calls below never run on a
        // null.
        currentType = ConfigData.getSdkType();
        setLog("sdk current type: "+currentType);
        if(currentType.equals(TYPE_JRTT)){
            Jrtt.init(context,currentType);
        }else if(currentType.equals(TYPE_GDT)){
            GDTHelper.init(context);
        }else if(currentType.equals(TYPE_UC)){
            UCHelper.init(context);
        }else if(currentType.equals(TYPE_KS)){
            KSHelper.init(context);
        }else if(currentType.equals(TYPE_BAIDU)){
            BaiDuHelper.init(context);
        }else {

            /*
             本地使用今日头条
            */
            String localType = ConfigUtil.instance().getString("jrtt_channel");
            if (!TextUtils.isEmpty(localType)&&localType.equals("jrtt")) {
                setLog("use local jrtt data");
                Jrtt.init(context,"localJrtt");
            }
        }
    }

    /**
     * activity的onCreate时调用
     * @param context
     */
    public static void onCreate(Activity context) {
        setLog("onCreate");
        UCHelper.onLaunchApp();
        KSHelper.startApp();
    }

    /**
     * activity的onResume时调用
     * @param context
     */
    public static void onResume(Activity context) {
        setLog("onResume");
        GDTHelper.startApp();
        // GDTHelper.startApp returns unless GDT was initialised, so a start event goes out on each
        // resume only for that tracker. Jrtt.onResume calls AppLog directly.
        Jrtt.onResume(context);
    }

    /**
     * activity的onPause时调用
     * @param context
     */
    public static void onPause(Activity context) {
        setLog("onPause");
        Jrtt.onPause(context);
    }

    /**
     * activity的onStop时调用
     * @param context
     */
    public static void onStop(Activity context) {
        setLog("onStop");
    }

    public static void onStart(Activity activity) {
        setLog("onStart");
    }

    public static void onRestart(Activity activity) {
        setLog("onRestart");
    }

    /**
     * activity的onDestroy时调用
     * @param context
     */
    public static void onDestroy(Activity context) {
        setLog("onDestroy");
        // Destroying the activity reports app exit, which only UCHelper records.
        exitGame();
    }

    /**
     * activity的onNewIntent时调用
     * @param activity
     */
    public static void onNewIntent(Activity activity) {
        setLog("onNewIntent");
    }

    /**
     * activity的onActivityResult时调用
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity context, int requestCode,
                                        int resultCode, Intent data) {
        setLog("onActivityResult");
    }

    /**
     * 设置登录类型
     * @param context
     * @param map
     */
    public static void setLoginer(Activity context, Map<String, String> map) {
        setLog("setLoginer");
        // The map must be non-null. A missing userid passes null to Jrtt, the same value
        // clearUserUniqueId sets.
        Jrtt.setUserUniqueId(map.get("userid"));
    }

    /**
     * 设置登出
     * @param context
     * @param map
     */
    public static void setLogout(Activity context, Map<String, String> map) {
        setLog("setLogout");
        Jrtt.clearUserUniqueId();
    }

    /**
     * 设置注册类型
     * @param context
     * @param map
     */
    public static void setRegister(Activity context, Map<String, String> map) {
        setLog("setRegister");
        // The map must be non-null. The same uid, possibly null, goes to Jrtt and GDTHelper, while
        // UCHelper, KSHelper and BaiDuHelper record the registration without it.
        String uid = map.get("userid");

        Jrtt.setRegister(uid);

        GDTHelper.register(uid);

        UCHelper.register();

        KSHelper.register();

        BaiDuHelper.register();
    }

    /**
     * 设置角色信息
     *
     * @param context
     * @param map
     */
    public static void setRoleInfo(Activity context,
                                   Map<String, String> map) {
        setLog("setRoleInfo");
        if(map == null)return;
    }

    /**
     * 退出游戏
     */
    public static void exitGame() {
        setLog("exitGame");
        UCHelper.exit();
    }

    /**
     * 支付回调接口
     *
     * @param context
     * @param map
     */
    public static void setPurchase(Context context, Map<String, String> map) {
        setLog("setPurchase");
        try {
            // Float.valueOf throws on a missing or non-numeric amount. The catch below logs it,
            // and no tracker is called.
            float money = Float.valueOf(map.get("amount"));

            // Truncates toward zero: "12.9" becomes 12 and "0.5" becomes 0. Every tracker gets
            // this whole-unit value, and GDTHelper scales it to cents itself.
            int amount = (int) money;
            setLog("money>>" + amount);
            Jrtt.setPurchase(amount);

            GDTHelper.pay(amount);

            UCHelper.pay(amount);

            KSHelper.pay(amount);

            BaiDuHelper.pay(amount);

        } catch (Exception ex) {
            // A tracker that throws also lands here, which skips the trackers after it in the
            // order above.
            setLog("get Exception:" + ex.getMessage());
        }
    }

    /**
     * Only BaiDuHelper consumes permission results.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults){
        BaiDuHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    private static void setLog(String s){
        LogUtil.i("data util --> "+s);
    }
}
