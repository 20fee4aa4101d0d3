/*
 * Update prompt that shows itself only when it has both a download URL and update text. It
 * downloads the package through DownloadAsyncTask and hands it to FileUtils.installAPK. The field
 * type is a small state machine (default, downloading, finished) that decides what the ok button
 * and the URL label do. Download callbacks become handler messages: 0 start, 1 progress, 2
 * finished, 3 error; the handler updates the progress bar, labels and state. The finish callback
 * sets apkPath, which installAPK reads. Back and outside touches never close the dialog, and
 * mustUpdate also hides the cancel button.
 */
package com.dramerix.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dramerix.sdk.thread.DownloadAsyncTask;
import com.dramerix.sdk.utils.FileUtils;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener{
    private static final String STYLE_ID = "dialog";
    private Activity context;
    private final String LAYOUT_ID = "wan_dialog_update";
    private int ID_TV_OK;
    private int ID_TV_CANCEL;
    private TextView tvOk;
    private TextView tvCancel;
    private TextView tvContent;
    private TextView tvDownloadUrl;
    private ProgressBar pbDownload;
    private String updateContent;
    private String downloadUrl;
    private int ID_TV_CONTENT;
    private int ID_TV_URL;
    private final String STR_UPDATE = "立即更新";
    private final String STR_INSTALL = "立即安装";
    private final String STR_LOADING = "下载中...";
    private final String STR_COPY_URL = "复制下载地址";
    private final int type_default = 0;
    private final int type_downloading = 1;
    private final int type_download_finish = 2;
    private final int type_download_error = 3;
    private int type = type_default;
    private boolean mustUpdate;
    private DownloadAsyncTask downloadAsyncTask;

    public UpdateDialog(Activity context,String downloadUrl, String updateContent, boolean mustUpdate) {
        // The style and layout are looked up by name in the host app's resources at run time;
        // getIdentifier returns 0 when a name is missing.
        super(context, context.getResources().getIdentifier(STYLE_ID, "style", context.getPackageName()));
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.updateContent = updateContent;
        this.mustUpdate = mustUpdate;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(getLayoutId(LAYOUT_ID));
        setSize();
        initView();
        setData();
    }

    public int getLayoutId(String key) {
        return getResByType(key, "layout");
    }

    public int getResId(String key) {
        return getResByType(key, "id");
    }

    /**
     * Shared by getLayoutId and getResId. It needs context, which is why the constructor assigns
     * context before setContentView.
     */
    private int getResByType(String key, String defType) {
        return context.getResources().getIdentifier(key, defType, context.getPackageName());
    }

    /**
     * 按屏幕实际尺寸和方向设置弹窗大小
     */
    private void setSize() {
        int wid;
        int height;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            wid = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
        } else {
            Point point = new Point();
            // getRealSize includes the system bars and exists from API 17; older devices fall back
            // to getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }
            wid = point.x;
            height = point.y;
        }
        if (height != -1 && wid != -1) {
            int widN;
            int heightN;
            // Landscape takes the width as four fifths and the height as two thirds of the screen
            // height; portrait takes both from the width. E.g. portrait 1080 by 1920 gives 864 by
            // 720, and landscape 1920 by 1080 also gives 864 by 720.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                widN = height * 4 / 5;
                heightN = height * 2 / 3;
            } else {
                heightN = wid * 2 / 3;
                widN = wid * 4 / 5;
            }
            getWindow().setLayout(widN, heightN);
        }
    }

    private void initView() {
        ID_TV_OK = getResId("tv_update_dialog_ok");
        ID_TV_CANCEL = getResId("tv_update_dialog_cancel");
        ID_TV_CONTENT = getResId("tv_update_dialog_content");
        ID_TV_URL = getResId("tv_update_dialog_url");
        tvOk = findViewById(ID_TV_OK);
        tvCancel = findViewById(ID_TV_CANCEL);
        tvContent = findViewById(ID_TV_CONTENT);
        tvDownloadUrl = findViewById(ID_TV_URL);

        pbDownload = findViewById(getResId("pb_update_dialog_url"));
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDownloadUrl.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @SuppressLint("SetTextI18n")
    private void setData() {
        // Without both values, the dialog is built but never shown.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(updateContent)) {
            return;
        }

        tvContent.setText(updateContent);

        if (mustUpdate) {
            tvCancel.setVisibility(View.GONE);
            tvOk.setText(STR_UPDATE);
        }
        show();
    }



    private void download() {
        // Every attempt gets a new task, because an AsyncTask can run only once; a retry after an
        // error therefore gets a fresh one.
        downloadAsyncTask = DownloadAsyncTask.getInstance(context);
        downloadAsyncTask.setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onDownload(int progress) {
                Message message = new Message();
                message.arg1 = progress;
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFinish(String apkPath) {
                // An empty path sends no message, so type stays downloading and the ok button does
                // nothing.
                if (TextUtils.isEmpty(apkPath)) {
                    return;
                }
                UpdateDialog.this.apkPath = apkPath;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(3);
            }
        });

        downloadAsyncTask.execute(downloadUrl);
    }

    private String apkPath;

    /**
     * Created when the dialog is constructed, so messages are handled on that thread's looper.
     * Every view and type change goes through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                type = type_downloading;
                pbDownload.setProgress(0);
                pbDownload.setMax(100);
                pbDownload.setVisibility(View.VISIBLE);
                tvOk.setText(STR_LOADING);
            } else if (msg.what == 3) {
                // 进入这里证明下载失败了
                type = type_default;
                // Going back to the default state lets ok start a new download; the cancel button
                // stays hidden.
                tvOk.setText(STR_UPDATE);
                pbDownload.setVisibility(View.INVISIBLE);
                System.out.println("下载失败:"+msg);
                toast("更新失败，请重试或复制下载地址到浏览器下载");
            } else if (msg.what == 1) {
                pbDownload.setProgress(msg.arg1);
                // During a download the URL label doubles as a percent readout, e.g. arg1 42 shows
                // '42%'.
                String url = msg.arg1 + "%";
                tvDownloadUrl.setText(url);
            } else if (msg.what == 2) {
                pbDownload.setVisibility(View.INVISIBLE);
                tvDownloadUrl.setText(STR_COPY_URL);
                type = type_download_finish;
                tvOk.setText(STR_INSTALL);
                // Install starts as soon as the download ends. The ok button then reads install
                // and runs it again on each click.
                installAPK();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId() == ID_TV_OK){
            // In the downloading state, ok is ignored. Hiding cancel here means a started download
            // can't be dismissed from the dialog.
            if (type == type_default) {
                tvCancel.setVisibility(View.GONE);
                download();
            } else if (type == type_download_finish) {
                installAPK();
            }
        }else if(v.getId() == ID_TV_CANCEL){
            this.dismiss();
        }else if(v.getId() == ID_TV_URL){
            // While downloading, the label shows progress, so clicks on it are ignored; in any
            // other state it copies the URL.
            if (type == type_downloading) {
                // 正在下载中，忽略
            } else {
                copy(downloadUrl);
            }
        }
    }

    private void copy(String msg) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", msg);
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
        } else {
            cmb.setText(msg);
        }
        toast("下载地址已复制");
    }

    private void installAPK() {
        // If the file is missing, the dialog resets to default so the next ok downloads again.
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            toast("安装包损坏或不存在，请重新下载");
            type = type_default;
            tvOk.setText(STR_UPDATE);
            return;
        }

        FileUtils.installAPK(context, apkPath);
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
