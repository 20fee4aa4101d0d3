/*
 * Lets an activity pick a gallery image and copy it to a private file. openAlbum starts the
 * picker, and the activity passes its onActivityResult values to isSuccess, which remembers the
 * chosen Uri. Only after that may getPhotoPath copy the image. All three calls must go to the same
 * object, because getInstance builds a new one each time.
 */
package com.dramerix.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选择图片
 */
public class PhotoUtils {

    private static final int REQUEST_ALBUM = 2001;
    private final Activity activity;
    private Uri photoUri;

    private PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    public static PhotoUtils getInstance(Activity activity) {
        return new PhotoUtils(activity);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public boolean isSuccess(int requestCode, int resultCode, Intent data) {
        // Accepts only request code 2001 with RESULT_OK and a data Uri; anything else leaves the
        // stored Uri unchanged.
        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            photoUri = data.getData();
            return true;
        }
        return false;
    }

    /**
     * 把选中的图片复制到本地缓存文件，返回该文件路径
     */
    public String getPhotoPath() throws Exception {
        // The millisecond timestamp in the name keeps earlier copies from being overwritten.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis());
        InputStream is = activity.getContentResolver().openInputStream(photoUri);
        OutputStream os = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        os.close();
        is.close();
        return file.getAbsolutePath();
    }
}
