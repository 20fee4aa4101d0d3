/*
 * Builds and shows the SDK's modal dialogs: a QQ/WeChat login chooser, an account-switch prompt, a
 * registered-account notice, an H5 message box and an exit confirmation. All but the login chooser
 * go through showCommonDialog, which shows a CommonDialog with touch-outside cancel off. Its OK
 * and cancel buttons report back through DialogClickCallBack with TAG_OK or TAG_CANCEL. The
 * wrappers decide whether a click dismisses the dialog. The login chooser's back key opens the
 * exit dialog, and confirming that dialog finishes the activity and ends the process.
 */
package com.dramerix.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dramerix.sdk.ui.CommonDialog;

public class DialogUtils {
    /**
     * Tag values passed to DialogClickCallBack.onClick so one callback can tell which button was
     * pressed.
     */
    public static final int TAG_QQ     = 101;
    public static final int TAG_WX     = 102;
    public static final int TAG_OK     = 103;
    public static final int TAG_CANCEL = 104;

    private static Dialog getDialog(Context context) {
        // The style is looked up by the name "dialog" through ResourceUtil rather than by a
        // compiled R id.
        return new Dialog(context, ResourceUtil.getResStyle("dialog"));
    }

    /**
     * YYB 登录弹窗
     *
     * @param clickCallBack 按钮点击事件回调
     * @return Dialog
     */
    public static Dialog showYYBLogin(final Activity context, DialogClickCallBack clickCallBack) {
        final Dialog yDialog = getDialog(context);
        yDialog.setContentView(ResourceUtil.getLayoutId("dialog_yyb_login"));
        // The chooser can't be cancelled by touch or back, so choosing QQ or WeChat, or confirming
        // exit, are the only ways out.
        yDialog.setCanceledOnTouchOutside(false);
        yDialog.setCancelable(false);
        LinearLayout content = yDialog.findViewById(ResourceUtil.getResId("ly_yyb_login_content"));
        // The two login buttons sit side by side in landscape and stacked in portrait.
        if (ScreenUtils.isLandscape()) {
            content.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            content.setOrientation(LinearLayout.VERTICAL);
        }
        yDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press opens one exit dialog instead of
                // one for the down and one for the up event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showExitDialog(context, new DialogClickCallBack() {
                        @Override
                        public void onClick(Dialog dialog, int tag) {
                            // Reached only for TAG_OK, because showExitDialog drops the cancel tag
                            // before calling this callback.
                            context.finish();
                            System.exit(0);
                        }
                    });
                }
                // Returning false lets the event go on, but the dialog is non-cancelable, so back
                // never closes the chooser itself.
                return false;
            }
        });
        ImageView qqLogin = yDialog.findViewById(ResourceUtil.getResId("login_qq"));
        ImageView wxLogin = yDialog.findViewById(ResourceUtil.getResId("login_wx"));
        // With a null callback no click listener is attached, so neither login button does
        // anything.
        if (clickCallBack != null) {
            qqLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss, so it still gets the dialog while it is
                    // showing.
                    clickCallBack.onClick(yDialog, TAG_QQ);
                    yDialog.dismiss();
                }
            });
            wxLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallBack.onClick(yDialog, TAG_WX);
                    yDialog.dismiss();
                }
            });
        }
        yDialog.show();
        return yDialog;
    }

    /**
     * 切换账号提示窗
     *
     * @param context       上下文
     * @param clickCallBack 点击回调
     * @return 弹窗对象
     */
    public static CommonDialog showChangeLoginDialog(Context context, DialogClickCallBack clickCallBack) {
        // A null title and cancel text leave only the "切换账号" button. The caller's callback gets
        // TAG_OK and must dismiss the dialog itself, because showCommonDialog's listeners don't.
        CommonDialog dialog = showCommonDialog(context, null, "游戏正在登录...", null, "切换账号", clickCallBack);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 显示注册账号信息提示窗
     *
     * @param context
     * @param username
     * @param password
     */
    public static void showAccountDialog(final Activity context, String username, String password) {
        // Both values must be non-empty, otherwise the error is logged and no dialog is shown.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            LogUtil.e("账号或密码为空！");
            return;
        }
        // For username "u1" and password "p1", the body ends with the lines "账号：u1" and "密码：p1"
        // under the saved-to-album note.
        String content = "\n（账号信息已保存到相册中）\n\n账号：" + username + "\n密码：" + password;
        final CommonDialog dialog = showCommonDialog(context, AppUtils.getAppName(), content, null, "进入游戏", null);
        dialog.setCancelable(false);
        // Installed after showCommonDialog has set its own OK listener, which was built with a
        // null callback. The OK button now takes the screenshot and closes the dialog.
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自动截屏
                FileUtils.saveImage(ScreenUtils.viewShot(dialog.getRootView()));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * H5 通用弹窗
     *
     * @param context 上下文
     * @param content 弹窗内容
     */
    public static void showH5MsgDialog(Context context, String content) {
        showCommonDialog(context, "提示", content, null, "确定", new DialogClickCallBack() {
            @Override
            public void onClick(Dialog dialog, int tag) {
                // Dismisses on any tag; only an OK button is given, so this is the only way the
                // message box closes.
                dialog.dismiss();
            }
        });
    }

    /**
     * 退出游戏二次提示窗
     *
     * @param context       上下文
     * @param clickCallBack 回调
     */
    public static void showExitDialog(Context context, final DialogClickCallBack clickCallBack) {
        showCommonDialog(context, "退出", "是否退出游戏？", "取消", "退出", new DialogClickCallBack() {
            @Override
            public void onClick(Dialog dialog, int tag) {
                // Only a confirmed exit is forwarded. Cancel, or a null callback, just closes the
                // dialog.
                if (tag == TAG_OK && clickCallBack != null) {
                    clickCallBack.onClick(dialog, tag);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示一个通用的弹窗
     *
     * @param context       上下文
     * @param title         标题
     * @param content       弹窗内容
     * @param cancel        取消按钮内容
     * @param ok            确定按钮内容
     * @param clickCallBack 点击回调
     * @return 弹窗对象
     */
    private static CommonDialog showCommonDialog(Context context, String title, @NonNull String content, String cancel, String ok, final DialogClickCallBack clickCallBack) {
        final CommonDialog commonDialog = new CommonDialog(context, title, content, cancel, ok);
        // Touch outside is disabled here, but back can still cancel unless the caller also calls
        // setCancelable(false), as some wrappers do.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither listener dismisses the dialog; closing it is left to the callback or to
                // a listener the caller installs.
                if (clickCallBack != null) {
                    clickCallBack.onClick(commonDialog, TAG_CANCEL);
                }
            }
        });
        commonDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onClick(commonDialog, TAG_OK);
                }
            }
        });
        // The dialog is already showing when it is returned, so callers change it after it is
        // visible.
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 定义弹窗点击回调接口
     */
    public interface DialogClickCallBack {
        /**
         * @param dialog 点击按钮所在弹窗对象
         * @param tag    见 TAG_ xxx ,根据这个标签判断点击的是哪个按钮
         */
        void onClick(Dialog dialog, int tag);
    }
}
