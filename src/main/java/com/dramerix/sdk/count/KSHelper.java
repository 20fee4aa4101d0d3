/*
 * Wraps the TurboAgent library for app-active, registration and purchase events. init needs both
 * id and name from ConfigData and builds the agent with debug enabled. The event methods do
 * nothing until init sets the static flag.
 */
package com.dramerix.sdk.count;

import android.content.Context;
import android.text.TextUtils;

import com.dramerix.sdk.utils.LogUtil;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

/**
 * 快手统计
 */
public class KSHelper {

    private static boolean isKSInit = false;

    /**
     * 快手统计初始化
     * @param context
     */
    public static void init(Context context) {
        String appId = ConfigData.getKsAppId();
        String appName = ConfigData.getKsAppName();
        setLog("******** 快手 *********");
        setLog("KS appId: "+appId);
        setLog("KS appName: "+appName);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) {
            setLog("KS params error!");
            return;
        }
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)//app名
                .setAppChannel("kuaishou")//app渠道名
                .setEnableDebug(true)//是否开启debug模式，调试时开启，上架前关闭
                .build());
        // Set only after TurboAgent.init returns, so if init throws, every event method stays
        // inert.
        isKSInit = true;
    }

    /**
     * 应用活跃事件
     */
    public static void startApp(){
        // Called from DataUtil.onCreate, so an active event is sent each time the activity is
        // created.
        if (!isKSInit){
            return;
        }
        setLog("KS onAppActive: "+"\u5e94\u2f64\u6d3b\u8dc3\u4e8b\u4ef6");
        TurboAgent.onAppActive();
    }

    /**
     * 注册事件
     *
     */
    public static void register() {
        if (!isKSInit){
            return;
        }
        setLog("KS register: "+"注册账号事件");
        TurboAgent.onRegister();
    }

    /**
     * 支付事件
     */
    public static void pay(int amount){
        if (!isKSInit){
            return;
        }
        setLog("KS pay: "+"付费事件" + amount+"元");
        // Passes DataUtil's truncated whole-unit amount unchanged, unlike GDTHelper, which scales
        // it to cents.
        TurboAgent.onPay(amount);
    }

    private static void setLog(String s){
        LogUtil.i(s);
    }
}
