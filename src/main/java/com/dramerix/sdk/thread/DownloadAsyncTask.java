/*
 * Downloads one file from a URL on a background thread into a fixed folder on external storage. It
 * reports start, percent progress, the saved path or an error to a single listener. doInBackground
 * writes the stream to disk and returns null on success or a message on failure, and onPostExecute
 * turns that value into onFinish or onError. The saved path waits in apkPath between those two
 * calls. Set the listener before execute, because onPreExecute already reads it.
 */
package com.dramerix.sdk.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAsyncTask extends AsyncTask<String,Integer,String> {
    private DownloadListener downloadListener;

    /**
     * Resolved per instance when the task is built; doInBackground creates it on demand with
     * mkdir, which makes only the last folder level.
     */
    private String downloadFolderName = Environment.getExternalStorageDirectory() + File.separator + "xdDownload";
    String apkPath;
    /**
     * The context is not kept. Each instance can be executed only once, so callers need a new one
     * from getInstance for every download.
     */
    private DownloadAsyncTask(Context context){

    }

    public static DownloadAsyncTask getInstance(Context context){
        return new DownloadAsyncTask(context);
    }

    public interface DownloadListener {
        void onStart();

        void onDownload(int progress);

        void onFinish(String apkPath);

        void onError(String error);
    }

    public void setOnDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(params[0]);
            // 创建链接
            URLConnection conn = url.openConnection();
            String urlFilePath = conn.getURL().getFile();
            // The substring starts at the last separator, so fileName keeps its leading '/':
            // '/files/app.apk' gives '/app.apk'. A path without a separator makes substring(-1)
            // throw, and the catch reports that as an error.
            String fileName = urlFilePath.substring(urlFilePath.lastIndexOf(File.separator));
            // This is -1 when the server sends no length, and progress is then never published.
            long length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            File file = new File(downloadFolderName);
            if (!file.exists()) {
                // 创建目录
                file.mkdir();
            }

            // 下载的apk本地路径
            apkPath = downloadFolderName + "/" + fileName;
            System.out.println(apkPath);
            file = new File(apkPath);
            if (file.exists()) {
                // 如果已存在，删除已存在文件
                file.delete();
            }

            byte[] buff = new byte[1024];
            int len;
            // 已下载文件大小
            long count = 0;
            int progress;
            OutputStream fos = new FileOutputStream(apkPath);
            while ((len = is.read(buff)) != -1) {
                // 将读取的文件写到本地
                fos.write(buff, 0, len);
                count += len;

                // progress用来显示当前下载百分比
                if (length > 0) {
                    // The long math runs before the cast, so big files don't overflow int; e.g.
                    // 512 of 2048 bytes gives 25.
                    progress = (int) (count * 100 / length);
                    publishProgress(progress);
                }
            }

            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into "null", so a failure never returns null and
            // is never taken for success.
            return String.valueOf(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (downloadListener != null) {
            if (error != null) downloadListener.onError(error);
            else downloadListener.onFinish(apkPath);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (downloadListener != null) {
            downloadListener.onStart();
        }
    }

    /**
     * 下载进度更新回调
     *
     * @param values 当前进度百分比
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (downloadListener != null) {
            downloadListener.onDownload(values[0]);
        }
    }
}
