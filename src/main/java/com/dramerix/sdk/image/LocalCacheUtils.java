/*
 * Stores and loads bitmaps as PNG files under cache/images, each named by the 32-hex-digit MD5 of
 * its URL. The same URL therefore always maps to the same file, and a new save overwrites the old
 * one.
 */
package com.dramerix.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 图片本地缓存，文件名为地址的 MD5
 */
public class LocalCacheUtils {

    private File getFile(String url) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        File dir = new File(AppUtils.getContext().getCacheDir(), "images");
        // Creates the folder lazily on the first lookup or save.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, sb.toString());
    }

    public Bitmap getBitmapFromLocal(String url) {
        try {
            File file = getFile(url);
            // An absent file returns null, and decodeFile also gives null for a file it cannot
            // decode.
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtil.e("getBitmapFromLocal error: " + e.getMessage());
        }
        return null;
    }

    public void setBitmapToLocal(String url, Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(getFile(url));
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            LogUtil.e("setBitmapToLocal error: " + e.getMessage());
        }
    }
}
