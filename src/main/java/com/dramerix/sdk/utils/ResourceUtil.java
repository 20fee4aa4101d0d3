/*
 * Looks up resource ids by name and type in the application's own package through AppUtils'
 * context. getIdentifier returns 0 when no resource matches, e.g. a misspelled id name, and
 * callers receive that 0 unchanged.
 */
package com.dramerix.sdk.utils;

import android.content.Context;

/**
 * 按名称获取资源 id
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    private static int getIdentifier(String name, String type) {
        Context context = AppUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getResStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getResStr(String name) {
        return getIdentifier(name, "string");
    }
}
