/*
 * Keeps recent bitmaps by URL in an LruCache budgeted in bytes: one eighth of the VM's max heap,
 * e.g. 32 MB of a 256 MB limit. Each entry costs its getByteCount, and least-recently used bitmaps
 * are evicted past that budget.
 */
package com.dramerix.sdk.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存
 */
public class MemoryCacheUtils {

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap getBitmapFromMemory(String url) {
        return cache.get(url);
    }

    public void setBitmapToMemory(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
