/*
 * Maps each tracker's settings to its key in the MetaConfig JSON and returns the values. Every
 * getter goes through getStringValue. That returns an empty string when no config was loaded and
 * null when the key is missing, so callers use TextUtils.isEmpty to cover both. getSdkType decides
 * which tracker DataUtil starts.
 */
package com.dramerix.sdk.count;

import android.text.TextUtils;

import com.dramerix.sdk.config.MetaConfig;
import com.dramerix.sdk.utils.LogUtil;

/**
 * 统计数据配置
 */
public class ConfigData {

    /**
     * Fallback when the sdk key is absent or empty. DataUtil matches no tracker to it.
     */
    private static final String TYPE_NORMAL = "normal";//默认不统计

    //------------------------------------通用------------------------------------------
    private static final String KEY_SDK_TAG = "sdk";


    //------------------------------------广点通------------------------------------------
    private static final String KEY_GDT_USER_SET_ID = "gdt_action_set_id";
    /**
     * The key is matched exactly against the packaged JSON, so its spelling must stay as written.
     */
    private static final String KEY_GDT_APP_SECRET = "gdt_app_screct";

    //------------------------------------今日头条------------------------------------------
    private static final String KEY_JRTT_META_APP_ID = "jrtt_app_id";
    private static final String KEY_JRTT_APP_NAME = "jrtt_app_name";

    //------------------------------------UC------------------------------------------
    private static final String KEY_UC_APP_ID = "uc_app_id";
    private static final String KEY_UC_APP_NAME = "uc_app_name";

    //------------------------------------快手------------------------------------------
    private static final String STR_KS_APP_ID = "ks_app_id";
    private static final String STR_KS_APP_NAME = "ks_app_name";

    //------------------------------------百度------------------------------------------
    private static final String STR_BD_APP_ID = "baidu_app_id";
    private static final String STR_BD_APP_KEY = "baidu_app_key";


    /**
     * Empty or missing values become "normal", so the result is never null or empty. For example,
     * {"sdk":"ks"} yields "ks", which makes DataUtil start KSHelper.
     */
    public static String getSdkType(){
        String type = getStringValue(KEY_SDK_TAG);
        setLog("get mete config sdk type...");
        if(TextUtils.isEmpty(type)){
            setLog("sdk type is empty...");
            type = TYPE_NORMAL;
        }
        return type;
    }

    //------------------------------------广点通------------------------------------------
    public static String getGDTSetId(){
        return getStringValue(KEY_GDT_USER_SET_ID);
    }
    public static String getGDTAppSecret(){
        return getStringValue(KEY_GDT_APP_SECRET);
    }

    //------------------------------------今日头条------------------------------------------
    public static String getJRTTAppId(){
        // Starts as an empty string, and any exception from the lookup is swallowed. A missing key
        // still returns null from MetaConfig.getString.
        String metaJRTTAppId = "";
        try {
            metaJRTTAppId = getStringValue(KEY_JRTT_META_APP_ID);
        }catch (Exception e){}
        return metaJRTTAppId;
    }
    public static String getJRTTAppName(){
        return getStringValue(KEY_JRTT_APP_NAME);
    }

    //------------------------------------UC------------------------------------------
    public static String getUCAppId(){
        return getStringValue(KEY_UC_APP_ID);
    }
    public static String getUCAppName(){
        return getStringValue(KEY_UC_APP_NAME);
    }

    //------------------------------------快手------------------------------------------
    public static String getKsAppId(){
        return getStringValue(STR_KS_APP_ID);
    }
    public static String getKsAppName(){
        return getStringValue(STR_KS_APP_NAME);
    }

    //------------------------------------百度------------------------------------------
    public static String getBdAppId(){
        return getStringValue(STR_BD_APP_ID);
    }
    public static String getBdAppKey(){
        return getStringValue(STR_BD_APP_KEY);
    }

    /**
     * Checks getJson first, so an absent config gives "" rather than the null and error log that
     * MetaConfig.getString would produce.
     */
    private static String getStringValue(String key){
        if (MetaConfig.instance().getJson()!=null){
            return MetaConfig.instance().getString(key);
        }
        return "";
    }

    private static void setLog(String s){
        LogUtil.i(s);
    }

}
