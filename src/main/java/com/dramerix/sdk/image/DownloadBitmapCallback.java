/*
 * Receives the outcome of a bitmap download: the decoded image on success, or an error message.
 */
package com.dramerix.sdk.image;

import android.graphics.Bitmap;

interface DownloadBitmapCallback {

    /**
     * 下载图片成功
     *
     * @param bmp 成功后返回的图片
     */
    void onSuccess(Bitmap bmp);

    /**
     * 图片下载失败
     *
     * @param msg 异常信息
     */
    void onError(String msg);
}
