/*
 * Turns registration and payment events into string maps and hands each one to DataUtil. The
 * single instance holds no state, so getInstance only saves allocations.
 */
package com.dramerix.sdk.count.report;

import android.app.Activity;

import com.dramerix.sdk.count.DataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册与充值上报到统计 SDK
 */
public class MonitorHelper {

    private static MonitorHelper instance;

    private MonitorHelper() {
    }

    public static synchronized MonitorHelper getInstance() {
        if (instance == null) {
            instance = new MonitorHelper();
        }
        return instance;
    }

    public void register(Activity activity, String account) {
        // A fresh map per call, so no map passed to DataUtil is shared between events.
        Map<String, String> map = new HashMap<>();
        map.put("userid", account);
        DataUtil.setRegister(activity, map);
    }

    public void paySuccessCheck(Activity activity, String currency, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("amount", currency);
        map.put("userid", userId);
        DataUtil.setPurchase(activity, map);
    }
}
