/*
 * Prints error and info messages to Logcat under one tag built from the SDK tag, with the SDK tag
 * repeated as a prefix on every message.
 */
package com.dramerix.sdk.utils;

import android.util.Log;

import com.dramerix.sdk.config.Constants;

public class LogUtil {
    private static String TAG     = Constants.getSdkTag() + "Sdk";
    /**
     * Messages are dropped while this is true. It starts false and nothing in this class changes
     * it, so every call writes to Logcat.
     */
    private static boolean isDebug = false;

    private LogUtil() {
    }

    public static void e(String msg) {
        if (isDebug) {
            return;
        }
        Log.e(TAG, Constants.getSdkTag() + " --> : " + msg);
    }

    public static void i(String msg) {
        if (isDebug) {
            return;
        }
        Log.i(TAG, Constants.getSdkTag() + " --> : " + msg);
    }
}
