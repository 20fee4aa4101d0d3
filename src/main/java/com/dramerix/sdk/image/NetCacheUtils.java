/*
 * Downloads one bitmap per call on the shared pool and reports it on the main thread through
 * DownloadBitmapCallback. It never writes either cache, so callers that want caching must store
 * the result themselves.
 */
package com.dramerix.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dramerix.sdk.thread.ThreadPoolProxyFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片，结果在主线程回调；缓存由调用方写入
 */
public class NetCacheUtils {

    /**
     * One handler on the main looper, created with the object, serves every download.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetCacheUtils(LocalCacheUtils localCacheUtils, MemoryCacheUtils memoryCacheUtils) {
    }

    public void getBitmapFromNet(final String url, final DownloadBitmapCallback callback) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = "图片下载失败";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200 leaves bitmap null, and so does a stream
                    // BitmapFactory cannot decode; both cases report only the base failure text.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Exceptions add their message after a colon, so a connect timeout after 10 s
                    // reports the base text plus that message.
                    error = error + ": " + e.getMessage();
                }
                final Bitmap result = bitmap;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(msg);
                        }
                    }
                });
            }
        });
    }
}
