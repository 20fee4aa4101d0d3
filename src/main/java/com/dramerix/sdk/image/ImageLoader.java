/*
 * Loads images by URL through three tiers held by one shared instance: a memory cache, a local
 * cache, then a network fetch through NetCacheUtils, which is built with the same two cache
 * objects. loadImage keys entries by the bare URL and stores network results as thumbnails scaled
 * to 50dp high. downloadAndSaveImg keys them by the URL plus "#original" and keeps full-size
 * bitmaps, so the two paths never return each other's entries. A hit at a lower tier is copied
 * upward, and circle cropping is applied only when displaying, never to a cached bitmap.
 */
package com.dramerix.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.FileUtils;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.ToastUtil;

/**
 * 图片加载工具
 */

public class ImageLoader {
    private MemoryCacheUtils mMemoryCacheUtils; // 内存缓存
    private LocalCacheUtils mLocalCacheUtils; // 本地缓存
    private NetCacheUtils mNetCacheUtils;
    private static ImageLoader mInstance = null;

    public static ImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader();
                }
            }
        }
        return mInstance;
    }

    private ImageLoader() {
        if (mMemoryCacheUtils == null) {
            mMemoryCacheUtils = new MemoryCacheUtils();
        }
        if (mLocalCacheUtils == null) {
            mLocalCacheUtils = new LocalCacheUtils();
        }
        if (mNetCacheUtils == null) {
            mNetCacheUtils = new NetCacheUtils(mLocalCacheUtils, mMemoryCacheUtils);
        }
    }

    public MemoryCacheUtils getMemoryCache() {
        return mMemoryCacheUtils;
    }

    public LocalCacheUtils getLocalCache() {
        return mLocalCacheUtils;
    }

    /**
     * 下载图片（netUrl）
     *
     * @param url 原图地址
     */
    public void downloadImage(String url) {
        // A null ImageView makes loadImage only fill the caches; every setImageBitmap call below
        // is guarded against null.
        loadImageView(null, url);
    }

    /**
     * 加载、下载图片（netUrl）
     * 图片加载顺序 内存 -> 文件本地 -> 网络加载到内存
     *
     * @param imageView 需要显示的图片控件
     * @param url        原图地址
     */
    public void loadImageView(ImageView imageView, String url) {
        loadImage(imageView, url, false);
    }

    /**
     * 加载圆形图片（netUrl）
     *
     * @param imageView 需要显示的图片控件
     * @param url        原图地址
     */
    public void loadRoundImage(ImageView imageView, String url) {
        loadImage(imageView, url, true);
    }

    /**
     * 加载图片（netUrl）
     * 图片加载顺序 内存 -> 文件本地 -> 网络加载到内存
     * 网络图片缩放为高度 50dp 后缓存
     *
     * @param imageView 需要显示的图片控件
     * @param url        原图地址
     * @param isRound    是否需要加载圆形图片
     */
    private void loadImage(ImageView imageView, String url, boolean isRound) {
        // Null and empty URLs are ignored without any callback or message.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 1.内存
        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
        if (bitmap != null) {
            if (isRound) {
                bitmap = getCirleBitmap(bitmap);
            }
            if (imageView != null)
                imageView.setImageBitmap(bitmap);
            return;
        }
        // 2.文件本地缓存
        bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
        if (bitmap != null) {
            // 3.添加到内存中（缓存起来）
            mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
            if (isRound) {
                bitmap = getCirleBitmap(bitmap);
            }
            if (imageView != null)
                imageView.setImageBitmap(bitmap);
            return;
        }
        // 4.否则从网络加载图片
        mNetCacheUtils.getBitmapFromNet(url, new DownloadBitmapCallback() {

            @Override
            public void onSuccess(Bitmap bmp) {
                // Target height is 50dp rounded to the nearest pixel: density 2.0 gives 100 and
                // 2.75 gives 138. Width keeps the aspect ratio, so a 400x200 source becomes
                // 200x100 at density 2.0.
                float density = AppUtils.getContext().getResources().getDisplayMetrics().density;
                int heightPx = (int) (50 * density + 0.5f);
                LogUtil.i("getWidth----   " + bmp.getWidth());
                LogUtil.i("getHeight----   " + bmp.getHeight());
                // Multiplying before dividing keeps integer precision: a 300x700 source at 100px
                // high gives 100*300/700 = 42 wide, truncated. Filtering is off, so scaling picks
                // the nearest pixels.
                Bitmap smallBitmap = Bitmap.createScaledBitmap(bmp, heightPx * bmp.getWidth() / bmp.getHeight(), heightPx, false);
                smallBitmap = Bitmap.createScaledBitmap(smallBitmap, smallBitmap.getWidth(), heightPx, false);
                LogUtil.i("width----   " + smallBitmap.getWidth());
                LogUtil.i("height----   " + smallBitmap.getHeight());
                // 5.添加到本地
                mLocalCacheUtils.setBitmapToLocal(url, smallBitmap);
                // 6.添加到内存
                mMemoryCacheUtils.setBitmapToMemory(url, smallBitmap);
                if (imageView != null)
                    imageView.setImageBitmap(isRound ? getCirleBitmap(smallBitmap) : smallBitmap);
            }

            @Override
            public void onError(String msg) {
                // On failure the message is shown as a short toast and the ImageView keeps
                // whatever it showed.
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 下载、存储图片
     * 图片加载顺序 内存 -> 文件本地 -> 网络加载到内存、本地
     * 图片尺寸：原图
     *
     * @param url 原图地址
     */
    public void downloadAndSaveImg(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 原图与 loadImage 缓存的缩略图分开缓存
        String key = url + "#original";
        // 1.内存
        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(key);
        if (bitmap != null) {
            // Every hit at any tier also calls saveImg, so the image is written again through
            // FileUtils even when it comes from cache.
            saveImg(bitmap);
            return;
        }
        // 2.文件本地缓存
        bitmap = mLocalCacheUtils.getBitmapFromLocal(key);
        if (bitmap != null) {
            saveImg(bitmap);
            // 3.添加到内存中（缓存起来）
            mMemoryCacheUtils.setBitmapToMemory(key, bitmap);
            return;
        }
        // 4.否则从网络加载图片
        mNetCacheUtils.getBitmapFromNet(url, new DownloadBitmapCallback() {

            @Override
            public void onSuccess(Bitmap bmp) {
                // 5.添加到本地
                mLocalCacheUtils.setBitmapToLocal(key, bmp);
                // 6.添加到内存
                mMemoryCacheUtils.setBitmapToMemory(key, bmp);
                saveImg(bmp);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Crops to a circle whose diameter is min(width, height). The shader is clamped and not
     * offset, so the circle shows the top-left square of the source: a 200x100 bitmap gives a
     * 100x100 result taken from its left 100 columns. Pixels outside the circle stay transparent
     * in the ARGB_8888 output, and the source bitmap is not changed.
     */
    public Bitmap getCirleBitmap(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int r = Math.min(w, h);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newBitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        canvas.drawCircle(r / 2, r / 2, r / 2, paint);
        return newBitmap;
    }

    /**
     * 图片保存到手机
     *
     * @param bitmap 图片
     */
    private void saveImg(Bitmap bitmap) {
        // Passes a mutable ARGB_8888 copy, so FileUtils never receives the bitmap held in the
        // caches.
        FileUtils.saveImage(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }
}
