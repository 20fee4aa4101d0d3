/* Stand-in for UC's Gism attribution SDK (an ad service no registry serves): each call is logged. */
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.IGismEvent;

public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void debug() {
        Log.i(TAG, "debug");
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.appChannel);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onEvent(IGismEvent event) {
        Log.i(TAG, "onEvent " + event);
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }
}
