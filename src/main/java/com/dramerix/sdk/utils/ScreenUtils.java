/*
 * Reads screen size and orientation from the application's current resources and draws views into
 * bitmaps.
 */
package com.dramerix.sdk.utils;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 屏幕尺寸与截图
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape() {
        return AppUtils.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 按控件当前显示的样子生成图片
     */
    public static Bitmap viewShot(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw. The result is a full-size ARGB_8888 copy at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
