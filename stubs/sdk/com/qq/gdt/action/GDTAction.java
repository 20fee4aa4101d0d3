/* Stand-in for GDT's attribution SDK (an ad service no registry serves): each call is logged. */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String setId, String appSecret) {
        Log.i(TAG, "init setId=" + setId + " appSecret=" + appSecret);
    }

    public static void logAction(String type, JSONObject param) {
        Log.i(TAG, "logAction " + type + " " + param);
    }
}
