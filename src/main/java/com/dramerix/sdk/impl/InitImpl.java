/*
 * Runs SDK start-up through a shared instance: init stores the caller's callback, then reads the
 * channel key and channel ID from MetaConfig or, when that has no JSON, from ConfigUtil. It saves
 * them with SpUtil and reports at once through initSuccess or initError, which also set the static
 * flag read by isInit. getPackInfo later returns the saved values as JSON, and getDevInfo gathers
 * device fields from SpUtil, AppUtils and the OS build. showUpdateDialog and isUpdate decide from
 * a version-range string whether to prompt for an update and whether the prompt can be dismissed.
 */
package com.dramerix.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.dramerix.sdk.callback.InitCallback;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.config.MetaConfig;
import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.FileUtils;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.ResourceUtil;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 初始化接口实现类
 */
public class InitImpl {

    // 单例实体，保证全局只存在一份
    private static InitImpl instance;
    /**
     * Set to true only by initSuccess and cleared by initError; being static, it does not depend
     * on which callback is stored.
     */
    private static boolean hasInit = false;

    // 初始化回调类，用于返回初始化结果
    private InitCallback initCallback;

    // 判断初始化
    public static boolean isInit() {
        // True only once an instance exists and initSuccess has run; a later initError turns it
        // back to false.
        if (instance == null || !hasInit) {
            return false;
        }
        return true;
    }

    // 初始化私有化，获取单例实体
    private InitImpl() {
    }

    // 获取实例化对象 单例
    public static InitImpl getInstance() {
        if (instance == null) {
            synchronized (InitImpl.class) {
                if (instance == null) {
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }

    /**
     * sdk初始化
     *
     * @param initCallback 初始化回调
     */
    public void init(InitCallback initCallback) {
        // 保存回调对象
        this.initCallback = initCallback;
        // 获取配置信息
        getChannelInfo();
    }

    /**
     * 获取渠道信息
     */
    private void getChannelInfo() {
        // Everything here runs on the calling thread, so the callback fires before init returns.
        String channelKey;
        String channelId;
        // 优先读取MetaConfig中的渠道密钥和渠道ID，没有时读取ConfigUtil
        if (MetaConfig.instance().getJson() != null) {
            LogUtil.i("on metaConfig file");
            // When MetaConfig has JSON it is used even if these keys are missing; the null check
            // below then fails instead of falling back to ConfigUtil.
            channelKey = MetaConfig.instance().getString("appKey");
            channelId = MetaConfig.instance().getString("channelAdId");
        } else {
            LogUtil.i("on ConfigUtil file");
            channelKey = ConfigUtil.instance().getChannelKey();
            channelId = ConfigUtil.instance().getChannelId();
        }
        // Only null is rejected; empty strings pass and are saved as they are.
        if (channelId == null || channelKey == null) {
            initError("meta-data parameter configuration error");
            return;
        }
        // 保存
        SpUtil.put(SpUtil.CHANNEL_KEY, channelKey);
        SpUtil.put(SpUtil.CHANNEL_ID, channelId);
        // 打印
        LogUtil.i("channelId :" + channelId);
        initSuccess();
    }

    /**
     * A type of "2" marks a forced update: the dialog cannot be cancelled and gets no cancel
     * button. Nothing is shown when update_versions is empty or when isUpdate finds the current
     * version code outside every range.
     */
    private void showUpdateDialog(final Activity context, String type, String jsonStr) {
        final String updateUrl = JsonUtils.getStringValue(jsonStr, "update_url");
        String versionInfo = JsonUtils.getStringValue(jsonStr, "update_versions");
        if (TextUtils.isEmpty(versionInfo)) {
            return;
        }
        if (isUpdate(versionInfo)) {
            boolean isMustUpdate = "2".equals(type);

            String updateNotice = JsonUtils.getStringValue(jsonStr, "update_notice");

            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle(context.getString(ResourceUtil.getResStr("游戏更新")));
            b.setMessage(updateNotice);
            if (isMustUpdate) {
                b.setCancelable(false);
            } else b.setCancelable(true);

            b.setPositiveButton(context.getString(ResourceUtil.getResStr("游戏更新")), null);

            if (!isMustUpdate)
                b.setNegativeButton(context.getString(ResourceUtil.getResStr("取消")), null);
            final AlertDialog dialog = b.create();
            dialog.show();
            // The listener is attached after show() because getButton returns the button only once
            // the dialog is shown. Replacing it this way stops the dialog from closing by itself,
            // so a forced update stays on screen after the click.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(updateUrl)) {
                        ToastUtil.showShort("download url error...");
                        return;
                    }
                    // A URL ending in .apk goes to FileUtils.download; any other URL is opened by
                    // whatever app handles ACTION_VIEW.
                    if (updateUrl.endsWith(".apk")) {
                        FileUtils.download(context, updateUrl);
                    } else {
                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                    if (!isMustUpdate) dialog.dismiss();
                }
            });
        }
    }

    /**
     * 获取包信息
     */
    public String getPackInfo() {
        // Combines the channel ID and key saved during init; if a put throws, the fields added
        // before it are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("channel_ad_id", SpUtil.getChannelId());
            json.put("secret", SpUtil.getAppKey());
        } catch (Exception e) {
            e.getMessage();
        }
        return json.toString();
    }

    /**
     * 获取设备信息
     */
    public String getDevInfo() {
        // Same pattern as getPackInfo: a failing put leaves the earlier fields in the returned
        // JSON and drops the rest.
        JSONObject json = new JSONObject();
        try {
            json.put("random_id", SpUtil.getPhoneRandomId());
            json.put("imei", SpUtil.getPhoneIMei());
            json.put("mac", SpUtil.getPhoneMac());
            json.put("oaid", SpUtil.getPhoneOAID());
            json.put("brand", SpUtil.getPhoneBrand());
            json.put("model", SpUtil.getPhoneModel());
            json.put("net_type", SpUtil.getPhoneNetType());
            json.put("game_version", AppUtils.getVersionName());
            json.put("sdk_version", Constants.SDK_VERSION);
            json.put("os_version", Build.VERSION.RELEASE);
            LogUtil.i("imei===>>>>" + SpUtil.getPhoneIMei());
            LogUtil.i("mac===>>>>" + SpUtil.getPhoneMac());
            LogUtil.i("oaid===>>>>" + SpUtil.getPhoneOAID());
        } catch (Exception e) {
            e.getMessage();
        }
        return json.toString();
    }

    /**
     * versionInfo is a list of ranges split by ';', each two version codes split by ',' in either
     * order, with both ends included: for "10,20;30,25" a version code of 27 matches the second
     * range. The first range without exactly two parts returns false at once, even if a later
     * range would match. A non-numeric part throws, is logged and also gives false.
     */
    private boolean isUpdate(String versionInfo) {
        try {
            int versionCode = AppUtils.getVersionCode();
            List<String> ranges = Arrays.asList(versionInfo.split(";"));
            for (String range : ranges) {
                List<String> rangeEnds = Arrays.asList(range.split(","));
                if (rangeEnds.size() != 2) return false;

                int minV;
                int maxV;
                int firstVersion = Integer.valueOf(rangeEnds.get(0));
                int secondVersion = Integer.valueOf(rangeEnds.get(1));
                minV = firstVersion < secondVersion ? firstVersion : secondVersion;
                maxV = firstVersion > secondVersion ? firstVersion : secondVersion;
                if (minV <= versionCode && versionCode <= maxV) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("init update error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 初始化未成功，返回错误信息
     */
    public void initError(String error) {
        hasInit = false;
        // Must follow init, which stores the callback used here and in initSuccess.
        initCallback.onError(error);
    }

    /**
     * 初始化成功，返回
     */
    public void initSuccess() {
        hasInit = true;
        initCallback.onSuccess();
    }
}
