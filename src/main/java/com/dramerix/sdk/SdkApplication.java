/*
 * AppUtils.init runs before statistics start, so later code that reads AppUtils.getContext, such
 * as ConfigUtil and SpUtil, finds it set.
 */
package com.dramerix.sdk;

import android.app.Application;

import com.dramerix.sdk.count.DataUtil;
import com.dramerix.sdk.utils.AppUtils;

/**
 * 应用入口：保存应用上下文并初始化统计
 */
public class SdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        DataUtil.applicationOnCreate(this);
    }
}
