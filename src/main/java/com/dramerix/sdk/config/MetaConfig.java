/*
 * Loads a JSON configuration packed into the installed APK's META-INF directory, once per process,
 * and answers string and int lookups from it. The constructor opens the APK at its sourceDir,
 * reads the first entry whose name starts with the config prefix, accepts Base64-wrapped or plain
 * JSON text, and parses it. Any read or parse failure leaves json null. Because the instance is
 * cached, that result lasts for the process, and the getters then return their defaults.
 */
package com.dramerix.sdk.config;

import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取生成的 META-INF 目录下的渠道信息
 */
public class MetaConfig {

    private static MetaConfig xdConfig;

    /**
     * 基本配置信息(服务器域名、一些公共数据)
     */
    private JSONObject json = null;

    private MetaConfig() {
        // 安装包位置
        ApplicationInfo appinfo = AppUtils.getContext().getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // This is a prefix match, so an entry whose name begins with this string and has more text
        // after it is also accepted. Scanning stops at the first match.
        String key = "META-INF/" + Constants.CONFIG_NAME ;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if(entryName.startsWith(key)) {
                    InputStream is = zipfile.getInputStream(entry);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    is.close();
                    String config = bos.toString();
                    String decoded = null;
                    try {
                        // The entry may or may not be Base64. A failed decode is swallowed and
                        // leaves decoded null.
                        byte[] data = Base64.decode(config.getBytes(), Base64.DEFAULT);
                        decoded = new String(data, "UTF8");
                    }catch (Exception e){}
                    // The decoded text replaces the raw text only if it looks like a JSON object.
                    // For example, Base64 of {"sdk":"ks"} decodes to that object and is used.
                    // Otherwise, including when decoding failed, the raw text is parsed as read.
                    if (decoded!=null&&decoded.startsWith("{")&&decoded.endsWith("}")){
                        config = decoded;
                    }
                    json = new JSONObject(config);
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // A matched entry that is not valid JSON ends here, with json left null.
            LogUtil.e("MetaConfig:json Formatting error");
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lazy creation with a double check. The first caller builds the instance and reads the APK,
     * and later calls return the cached object.
     */
    public static MetaConfig instance() {
        if (xdConfig == null) {
            synchronized (MetaConfig.class) {
                if (xdConfig == null) {
                    xdConfig = new MetaConfig();
                }
            }
        }
        return xdConfig;
    }

    /**
     * Null when no matching entry was found or it failed to parse. ConfigData checks this before
     * calling getString.
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * Returns null when no config was loaded or the key is missing. In the second case the
     * JSONException is printed and swallowed.
     */
    public String getString(String key) {
        String value = null;
        if(json == null){
            LogUtil.e("getString , MetaConfig is not exist");
            return value;
        }
        try {
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns -1 when no config is loaded and when the key is absent or not convertible to int. A
     * stored -1 therefore looks the same as a failure.
     */
    public int getInt(String key) {
        int value = -1;
        if(json == null){
            LogUtil.e("getInt , MetaConfig is not exist");
            return value;
        }
        try {
            value = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

}
