/*
 * Holds the Application passed to init and answers context, version and label queries from it.
 * init must run before any other method, since every one reads the stored application.
 */
package com.dramerix.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用上下文与版本信息
 */
public class AppUtils {

    private static Application application;

    private AppUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flag 0 requests no extra package data. Lookup failures are logged and become null,
            // which getVersionName and getVersionCode turn into "" and 0.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e("getPackageInfo error: " + e.getMessage());
        }
        return null;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 获取不到时返回 0
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName() {
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }
}
