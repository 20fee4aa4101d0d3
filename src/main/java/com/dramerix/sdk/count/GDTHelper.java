/*
 * Wraps the GDTAction library for start, registration and purchase events. init needs both the
 * action set id and the secret from ConfigData. Once the static flag is set, each event method
 * builds a JSON parameter object and sends it through logAction.
 */
package com.dramerix.sdk.count;

import android.content.Context;
import android.text.TextUtils;

import com.dramerix.sdk.utils.LogUtil;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通统计
 */
public class GDTHelper {


    private static boolean isGDTinit = false;

    /**
     * 广点通统计初始化
     * @param context
     */
    public static void init(Context context) {
        String setId = ConfigData.getGDTSetId();
        String appSecret = ConfigData.getGDTAppSecret();

        setLog("*****************");
        setLog("setId: "+setId);
        setLog("appSecret: "+appSecret);
        if (TextUtils.isEmpty(setId) || TextUtils.isEmpty(appSecret)) {
            setLog("GDT params error!");
            return;
        }
        isGDTinit = true;
        GDTAction.init(context,setId,appSecret);
        setLog("GDT init success!");
    }

    /**
     * 激活事件
     */
    public static void startApp(){
        if (!isGDTinit){
            return;
        }
        try {
            JSONObject actionParam = new JSONObject();
            // Sent on every DataUtil.onResume, each time with a stay length of 1.
            actionParam.put("length_of_stay",1);
            logAction("START_APP",actionParam);
            setLog("GDT startApp!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    public static void register(String uid) {
        if (!isGDTinit){
            return;
        }
        try {
            JSONObject actionParam = new JSONObject();
            // uid comes from the userid map entry in DataUtil.setRegister and may be null.
            actionParam.put("outer_action_id",uid);//值为游戏内的userId
            logAction("REGISTER",actionParam);
            setLog("GDT register："+uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     * value：支付金额（单位：分）
     */
    public static void pay(int amount){
        if (!isGDTinit){
            return;
        }
        try {
            JSONObject actionParam = new JSONObject();
            // Converts whole units to cents, so an amount of 30 is sent as 3000. The int product
            // wraps for amounts above Integer.MAX_VALUE / 100.
            actionParam.put("value",amount*100);//支付金额
            logAction("PURCHASE",actionParam);
            setLog("GDT pay，amount:"+amount*100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends any action type. An empty type is dropped.
     */
    private static void logAction(String actionType,JSONObject actionParam){
        // Repeats the init check so that direct callers cannot reach GDTAction before init.
        if (!isGDTinit){
            return;
        }
        if(TextUtils.isEmpty(actionType)){
            return;
        }
        GDTAction.logAction(actionType, actionParam);
    }

    private static void setLog(String s){
        LogUtil.i(s);
    }
}
