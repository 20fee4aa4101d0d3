/* Stand-in for ByteDance's AppLog attribution SDK (an ad service no registry serves): each call is logged. */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    /**
     * Events go only to the Android log and the logger set in init, while ByteDance's AppLog
     * uploads them to its servers.
     */
    static void log(String msg) {
        Log.i(TAG, msg);
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
