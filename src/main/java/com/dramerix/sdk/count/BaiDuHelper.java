/*
 * Wraps the BaiduAction library for registration and purchase events. init reads the id and key
 * from ConfigData and sets a static flag only on success. Every other method returns without
 * effect until that flag is set.
 */
package com.dramerix.sdk.count;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.dramerix.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度统计
 */
public class BaiDuHelper {

    private static boolean isBaiduInit = false;

    /**
     * 百度统计初始化
     * @param context
     */
    public static void init(Context context) {
        String appId = ConfigData.getBdAppId();
        String appKey = ConfigData.getBdAppKey();
        setLog("******** 百度 *********");
        setLog("BaiDu appId: "+appId);
        setLog("BaiDu appKey: "+appKey);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            setLog("BaiDu params error!");
            return;
        }
        // The id must be numeric. Otherwise Long.parseLong throws NumberFormatException out of
        // init before the flag is set.
        BaiduAction.init(context, Long.parseLong(appId), appKey);
        BaiduAction.setActivateInterval(context, 7);
        BaiduAction.setPrintLog(true);
        isBaiduInit = true;
    }

    /**
     * DataUtil sends every permission result here. It is passed to the library only after a
     * successful init.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
        if (!isBaiduInit){
            return;
        }
        BaiduAction.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    /**
     * 注册事件
     *
     */
    public static void register() {
        if (!isBaiduInit){
            return;
        }
        setLog("BaiDu register: "+"注册账号事件");
        BaiduAction.logAction("REGISTER");
    }

    /**
     * 支付事件
     */
    public static void pay(int amount){
        if (!isBaiduInit){
            return;
        }
        JSONObject actionParam = new JSONObject();
        try {
            // The amount is in whole currency units as truncated by DataUtil.setPurchase, e.g.
            // "12.9" arrives as 12.
            actionParam.put("purchase_money",amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setLog("BaiDu pay: "+"付费事件" + amount+"元");
        BaiduAction.logAction("PURCHASE",actionParam);
    }

    private static void setLog(String s){
        LogUtil.i(s);
    }
}
