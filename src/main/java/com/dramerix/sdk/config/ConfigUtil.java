/*
 * Loads the asset named by Constants.SDK_AS_CONFIG_NAME once into a JSONObject and serves typed
 * lookups from it. The first instance() call reads the whole asset as UTF-8, so AppUtils must
 * already hold the context. A missing or malformed file is only logged and leaves json null, after
 * which every getter returns its not-found value.
 */
package com.dramerix.sdk.config;

import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 读取 assets 目录下的本地配置 wan_config
 */
public class ConfigUtil {

    private static ConfigUtil config;

    private JSONObject json = null;

    private ConfigUtil() {
        try {
            InputStream is = AppUtils.getContext().getAssets().open(Constants.SDK_AS_CONFIG_NAME);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            json = new JSONObject(bos.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.e("ConfigUtil: " + Constants.SDK_AS_CONFIG_NAME + " error: " + e.getMessage());
        }
    }

    /**
     * Builds the instance on first call inside a lock, so concurrent first calls read the asset
     * once. The instance is kept even when its json is null, so a failed read is never retried.
     */
    public static ConfigUtil instance() {
        if (config == null) {
            synchronized (ConfigUtil.class) {
                if (config == null) {
                    config = new ConfigUtil();
                }
            }
        }
        return config;
    }

    /**
     * 没有配置或没有该值时返回 null
     */
    public String getString(String key) {
        if (json == null || !json.has(key)) {
            return null;
        }
        return json.optString(key);
    }

    /**
     * 没有配置或不是数字时返回 -1
     */
    public int getInt(String key) {
        if (json == null) {
            return -1;
        }
        // optInt falls back to -1 for a missing key or a non-numeric value such as "abc", while a
        // numeric string like "5" gives 5.
        return json.optInt(key, -1);
    }

    public String getChannelKey() {
        return getString(Constants.CONFIG_APP_KEY);
    }

    public String getChannelId() {
        return getString(Constants.CONFIG_CHANNEL_ID);
    }

    /**
     * 服务器地址，不会返回 null
     */
    public String getBaseUrl() {
        String baseUrl = getString("base_url");
        return baseUrl == null ? "" : baseUrl;
    }
}
