/*
 * Wraps the GismSDK library for launch, registration, payment, role and exit events. init takes
 * the Application and needs both id and name from ConfigData. It sets the flag before turning on
 * debug mode and initialising the library. Every event method checks the flag. Most send through
 * eventCount, which catches any Throwable so an event failure does not reach the caller.
 */
package com.dramerix.sdk.count;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.IGismEvent;
import com.dramerix.sdk.utils.LogUtil;

/**
 * UC统计
 */
public class UCHelper {

    private static boolean isInit = false;

    /**
     * UC统计初始化
     * @param context
     */
    public static void init(Application context) {
        String appId = ConfigData.getUCAppId();
        String appName = ConfigData.getUCAppName();
        setLog("*****************");
        setLog("uc appId: " + appId);
        setLog("uc appName: " + appName);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) {
            setLog("UC params error!");
            return;
        }
        String appChannel = "uc";
        isInit = true;

        GismSDK.debug();
        GismSDK.init(GismConfig.newBuilder(context)
                .appID(appId)
                .appName(appName)
                .appChannel(appChannel)
                .build());
    }

    /**
     * 应用启动
     */
    public static void onLaunchApp(){
        if (!isInit){
            return;
        }
        setLog("uc onLaunchApp!");
        // Called from DataUtil.onCreate. Unlike eventCount, this call does not catch a throw.
        GismSDK.onLaunchApp();
    }

    /**
     * 注册
     */
    public static void register() {
        if (!isInit){
            return;
        }
        setLog("uc register");
        eventCount(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType("platform")
                .build());
    }

    /**
     * 支付
     */
    public static void pay(float money){
        // DataUtil passes a truncated int, so money arrives as a whole number, e.g. 12.0.
        if (!isInit){
            return;
        }
        setLog("uc pay: "+money);
        eventCount(GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(money)
                .build());
    }

    /**
     * 角色创建
     */
    public static void roleCreate(){
        if (!isInit){
            return;
        }
        setLog("uc roleCreate");
        eventCount(GismEventBuilder.onRoleEVent()
                .build());
    }

    /**
     * 升级
     */
    public static void roleLevelUp(int level){
        if (!isInit){
            return;
        }
        setLog("uc roleLevelUp : "+level);
        // The level is passed as given, with no range check.
        eventCount(GismEventBuilder
                .onUpgradeEvent()
                .level(level).build());
    }


    private static void eventCount(IGismEvent gismEvent){
        // A second check for direct callers, which also logs the skipped event.
        if (!isInit){
            setLog("uc not init, return.");
            return;
        }
        setLog("uc event count!");
        try {
            GismSDK.onEvent(gismEvent);
        }catch (Throwable e){
            setLog("uc event count error: "+ e.getMessage());
        }
    }

    /**
     * 应用退出
     */
    public static void exit(){
        if (!isInit){
            return;
        }
        setLog("uc exit!");
        // Reached from DataUtil.onDestroy through exitGame.
        GismSDK.onExitApp();
    }

    private static void setLog(String s){
        LogUtil.i(s);
    }
}
