/*
 * Sends the platform's login, pay-order and pay-result requests as JSON POSTs. getBody adds the
 * channel id and any saved token to the caller's parameters. The login and order calls sign that
 * exact body and append the signature to the URL. post runs each request on the shared pool, then
 * delivers the outcome to the HttpCallback on the main thread.
 */
package com.dramerix.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.thread.ThreadPoolProxyFactory;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台服务器接口：登录、支付下单、支付结果通知
 */
public class RequestHelper {

    private RequestHelper() {
    }

    /**
     * 登录平台，获取用户账号
     */
    public static void getUserAccount(Context context, Map<String, Object> params, HttpCallback callback) {
        String body = getBody(params);
        // sign runs over the very string sent as the body, so signature and payload match byte for
        // byte. Base URL, Constants path and digest are concatenated with no separator added here.
        post(ConfigUtil.instance().getBaseUrl() + Constants.getLoginUrl() + sign(body), body, callback);
    }

    /**
     * 支付下单
     */
    public static void payInit(Context context, Map<String, Object> params, HttpCallback callback) {
        String body = getBody(params);
        post(ConfigUtil.instance().getBaseUrl() + Constants.getPayUrl() + sign(body), body, callback);
    }

    /**
     * 支付结果通知
     */
    public static void payResultCommit(Context context, Map<String, Object> params, String callbackUrl, HttpCallback callback) {
        // Goes to the caller-supplied URL as is, with no signature.
        post(callbackUrl, getBody(params), callback);
    }

    private static String getBody(Map<String, Object> params) {
        // Copies the map so the caller's params stay untouched. channel_ad_id is always set and
        // replaces any caller value, while token is added only when one is saved.
        Map<String, Object> body = new HashMap<>(params);
        body.put("channel_ad_id", SpUtil.getChannelId());
        String token = SpUtil.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            body.put("token", token);
        }
        return JsonUtils.mapToJsonString(body);
    }

    /**
     * 请求内容加渠道密钥的 MD5（小写十六进制）
     */
    private static String sign(String body) {
        try {
            // Appends the app key to the body, hashes the UTF-8 bytes with MD5 and prints the 16
            // bytes as 32 lowercase hex digits; %02x prints a negative byte such as -1 as "ff". On
            // any failure the signature is an empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest((body + SpUtil.getAppKey()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("sign error: " + e.getMessage());
        }
        return "";
    }

    private static void post(final String url, final String body, final HttpCallback callback) {
        LogUtil.i("post " + url + " --> " + body);
        // The caller returns at once and the request runs on one of the three pool threads. The
        // callback must be non-null because it is always invoked.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                    int code = conn.getResponseCode();
                    // Only 200 counts as success. A 201 or 404 goes to onHttpError with the error
                    // body, or with text like "http 404" when that body is empty.
                    success = code == HttpURLConnection.HTTP_OK;
                    result = read(success ? conn.getInputStream() : conn.getErrorStream());
                    if (!success && TextUtils.isEmpty(result)) {
                        result = "http " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Connection and I/O failures become an error result holding the exception
                    // message, which may be null.
                    result = e.getMessage();
                }
                final boolean isSuccess = success;
                final String data = result;
                // Results are handed to the main looper so callbacks may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("response " + url + " --> " + data);
                        if (isSuccess) {
                            callback.onHttpSuccess(data);
                        } else {
                            callback.onHttpError(data);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream is) throws Exception {
        // getErrorStream can return null, which yields an empty string here.
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        return bos.toString("UTF-8");
    }
}
