/*
 * Holds fixed config keys, view ids and user-facing texts for the SDK, plus two helpers that
 * return server endpoint paths for login and payment. The login path depends on the configured
 * base URL, so ConfigUtil must be ready before getLoginUrl is called.
 */
package com.dramerix.sdk.config;

public class Constants {

    /**
     * 静态常量
     */
    public static final String SDK_VERSION = "1.0.0";

    /*---------config-------------*/
    public static final String SDK_ASSETS_DIR_NAME = "splash_images";
    public static final String SDK_AS_CONFIG_NAME = "wan_config";
    public static final String CONFIG_NAME = "package_config";
    public static final String CONFIG_APP_KEY  ="appKey";
    public static final String CONFIG_CHANNEL_ID  ="channelAdId";
    public static final String CONFIG_RATIO  ="ratio";
    public static final String CONFIG_ENTRANCE_URL = "entrance_url";

    public static final String WEB_ID_VIEW  ="wan_webview";
    public static final String WEB_ID_PRO_BAR  ="wan_web_bar";

    public static final String JRTT_ENABLE  ="jrtt_enable";
    public static final String JRTT_APP_ID  ="jrtt_appid";
    public static final String JRTT_APP_NAME  ="jrtt_appname";

    public static final String  TOAST_DOWNLOAD_ERROR = "下载出错，未知错误";


    /*---------activi-------------*/
    public static final String ACTIVITY_WEB  ="activity_web";


    private Constants() {}

    public static String getSdkTag(){
        return "fq";
    }

    /**
     * 登陆接口地址
     * @return
     *
     * @rtype String
     */
    public static String getLoginUrl() {
        // Returns only a path ending in an open sign query parameter. The base URL is read just to
        // choose the path and is not prepended. For example, a base URL containing "damisy" yields
        // "/passysdk/login?sign=", and any other yields "/ysdk/login?sign=".
        String baseUrl = ConfigUtil.instance().getBaseUrl();
        String path;
        if (baseUrl.contains("inmome") || baseUrl.contains("damisy")){
            path = "/passysdk/login?sign=";
        }else {
            path = "/ysdk/login?sign=";
        }
        return path;
    }

    /**
     * 支付接口
     * @return
     *
     * @rtype String
     */
    public static String getPayUrl() {
        // Unlike the login path, the pay path is fixed and ignores the base URL.
        return "/ysdk/payinit?sign=";
    }


    /**
     * -----------------游戏下载----------------
     */
    public static final String STR_DOWNLOAD = "游戏下载";
    public static final String STR_CANCEL = "取消";
    public static final String STR_UPDATE = "游戏更新";
    public static final String TOAST_SCREEN_SHOT_OK = "您的帐号信息已截图保存至手机相册！";
}
