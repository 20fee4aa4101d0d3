/*
 * Shows a toast with the application context, so callers need no activity; Toast.makeText needs a
 * thread with a Looper, such as the main thread.
 */
package com.dramerix.sdk.utils;

import android.widget.Toast;

public class ToastUtil {

    private ToastUtil() {
    }

    public static void showShort(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
