/*
 * Keeps SDK values in one private SharedPreferences file and gathers device details. All reads go
 * through getString with "" as default, so a key never written reads as "" rather than null.
 * Writes go through put and are applied asynchronously. The channel key and id read here feed
 * RequestHelper's body and signature and DesTool's key.
 */
package com.dramerix.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * SharedPreferences 存储与设备信息
 */
public class SpUtil {

    private static final String SP_NAME = "dramerix_sdk";
    /**
     * Public key name; values stored under it with put are what getAppKey returns.
     */
    public static final String CHANNEL_KEY = "channel_key";
    public static final String CHANNEL_ID = "channel_id";
    private static final String USER_TOKEN = "user_token";
    private static final String SERVICE_QQ = "service_qq";
    private static final String RANDOM_ID = "random_id";

    private SpUtil() {
    }

    private static SharedPreferences getSp() {
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        // Booleans keep their type, and every other value is stored as its String.valueOf text. So
        // 5 is stored as "5" and null as "null", and only getString reads such values back.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but the in-memory value is visible to the next
        // read at once.
        editor.apply();
    }

    private static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static String getAppKey() {
        return getString(CHANNEL_KEY);
    }

    public static String getChannelId() {
        return getString(CHANNEL_ID);
    }

    public static void setUserToken(String token) {
        put(USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(USER_TOKEN);
    }

    public static void setServiceQQ(String qq) {
        put(SERVICE_QQ, qq);
    }

    public static String getServiceQQ() {
        return getString(SERVICE_QQ);
    }

    /**
     * 首次生成后保存，之后保持不变
     */
    public static String getPhoneRandomId() {
        String randomId = getString(RANDOM_ID);
        // An empty stored value triggers a new random UUID, which is saved and reused on every
        // later call.
        if (randomId.isEmpty()) {
            randomId = UUID.randomUUID().toString();
            put(RANDOM_ID, randomId);
        }
        return randomId;
    }

    private static boolean hasPermission(String permission) {
        return AppUtils.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMei() {
        try {
            // Without READ_PHONE_STATE, or when the call throws, the result is an empty string,
            // never null.
            if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            LogUtil.e("imei error: " + e.getMessage());
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneMac() {
        try {
            // Same contract as getPhoneIMei, gated on ACCESS_WIFI_STATE.
            if (hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wm = (WifiManager) AppUtils.getContext().getSystemService(Context.WIFI_SERVICE);
                String mac = wm.getConnectionInfo().getMacAddress();
                return mac == null ? "" : mac;
            }
        } catch (Exception e) {
            LogUtil.e("mac error: " + e.getMessage());
        }
        return "";
    }

    /**
     * 未集成 OAID 服务时为空
     */
    public static String getPhoneOAID() {
        return "";
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    @SuppressLint("MissingPermission")
    public static String getPhoneNetType() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no connected active network both give "none". Wi-Fi gives "wifi",
        // mobile data gives "mobile", and types such as Ethernet give "other".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }
}
