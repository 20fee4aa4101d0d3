/*
 * Handles files for the SDK: saving a bitmap as a PNG into the public DCIM folder and registering
 * it with the gallery, queueing an APK download through the system DownloadManager, and starting
 * the installer for a downloaded APK. saveImage gets its context from AppUtils, while the other
 * two methods use the caller's context. All three catch or check their failures, logging them or
 * showing a toast, and don't throw to the caller.
 */
package com.dramerix.sdk.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Resolved once when the class loads, and used as the folder for every saved screenshot.
     */
    private static String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    /**
     * 保存截图
     *
     * @param bitmap 需要保存的截图
     */
    public static void saveImage(Bitmap bitmap) {
        File path = new File(imgPath);
        Context context = AppUtils.getContext();
        if (!path.exists()) {
            path.mkdirs();
        }
        // A millisecond timestamp names the file, so two saves within the same millisecond would
        // target the same name.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        try {
            File file = new File(path, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            // The image is also copied into the MediaStore under fileName, so it shows in the
            // gallery as a separate entry.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);

            //更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(intent);
            file.delete();
            ToastUtil.showLong(AppUtils.getContext().getString(ResourceUtil.getResStr("您的帐号信息已截图保存至手机相册！")));
            // The bitmap is recycled only on success; if an exception is thrown earlier, it is
            // left untouched.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用系统下载
     *
     * @param activity 上下文
     * @param url      下载地址
     */
    public static void download(Activity activity, String url) {
        try {
            DownloadManager dManager = (DownloadManager) AppUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            //7.0后不能用file:/// 的格式了 StrictMode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The last path segment keeps the server's file name, and a seconds timestamp prefix
            // keeps repeated downloads apart. For example, "a/b/game.apk" at second 1234 becomes
            // "1234_game.apk". A URL with no "/" is used whole, because lastIndexOf returns -1.
            String fileName = System.currentTimeMillis() / 1000 + "_" + url.substring(url.lastIndexOf("/") + 1);
            // The file goes to this app's external files "download" folder, which needs no storage
            // permission.
            request.setDestinationInExternalFilesDir(activity, "download", fileName);
            request.setDescription("游戏下载");
            request.setMimeType("application/vnd.android.package-archive");
            request.setVisibleInDownloadsUi(true); //在系统下载管理界面中显示
            long downLoadId = 0L;
            // If the download service is unavailable, nothing is queued and the id stays 0.
            if (dManager != null) {
                downLoadId = dManager.enqueue(request);
            }
            // The download id is stored as a string key with value true, so a later lookup can
            // recognise downloads started here; 0 is stored when nothing was queued.
            SpUtil.put(String.valueOf(downLoadId), true);
        } catch (Exception e) {
            LogUtil.i("download error: " + e.getMessage());
            ToastUtil.showShort("下载出错，未知错误");
        }
    }

    /**
     * 调起系统安装包
     *
     * @param context
     * @param path    软件路径
     */
    public static void installAPK(Context context, String path) {
        LogUtil.i("install apk ,path:" + path);
        if (TextUtils.isEmpty(path)) {
            LogUtil.i("path is empty, return.");
            return;
        }
        File saveFile = new File(path);
        if (!saveFile.exists()) {
            LogUtil.i("file is empty, return.");
            return;
        }
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException.
            String authority = context.getPackageName() + ".fileprovider";
            LogUtil.i(authority);
            contentUri = FileProvider.getUriForFile(context, authority, saveFile);
        } else {
            contentUri = Uri.fromFile(saveFile);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer read the content URI without holding storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        LogUtil.i("install contentUri :" + contentUri);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is required when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
