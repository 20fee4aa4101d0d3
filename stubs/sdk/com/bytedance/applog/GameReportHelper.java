/* Stand-in for ByteDance's AppLog attribution SDK (an ad service no registry serves): each call is logged. */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.log("onEventPurchase num=" + num + " success=" + isSuccess + " amount=" + amount);
    }
}
