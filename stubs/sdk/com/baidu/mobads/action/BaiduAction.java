/* Stand-in for Baidu's attribution SDK (an ad service no registry serves): each call is logged. */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Every call only writes a line to the Android log, whereas Baidu's SDK sends these actions to its
 * servers.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void init(Context context, long appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "setActivateInterval " + days);
    }

    public static void setPrintLog(boolean print) {
        Log.i(TAG, "setPrintLog " + print);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public static void logAction(String type) {
        Log.i(TAG, "logAction " + type);
    }

    public static void logAction(String type, JSONObject param) {
        Log.i(TAG, "logAction " + type + " " + param);
    }
}
