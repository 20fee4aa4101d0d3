/*
 * Builds a modal dialog from the dialog_common layout with content text, an optional title and up
 * to two buttons, sized to the screen. The constructor steps must keep their order: set the
 * layout, size the window, look up the views and hide them, then show only the parts that have
 * text. The caller attaches click handlers afterwards through the setters.
 */
package com.dramerix.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dramerix.sdk.utils.ResourceUtil;
import com.dramerix.sdk.utils.ScreenUtils;

/**
 * des:标准的dialog
 */
public class CommonDialog extends Dialog {
    //控件
    private TextView tvTitle;
    private View lineTitle;
    private TextView tvContent;
    private View btnEmpty;
    private TextView tvCancel;
    private TextView tvOk;
    private View lineBtn;
    private View rootView;
    //属性
    private String strTitle;
    private String strContent;
    private String strCancel;
    private String strOk;


    public CommonDialog(@NonNull Context context, String title, @NonNull String content, String cancel, String ok) {
        super(context, ResourceUtil.getResStyle("dialog"));
        strTitle = title;
        strCancel = cancel;
        strContent = content;
        strOk = ok;
        // Touching outside does not close it, but back still cancels it, since setCancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("dialog_common"));
        setSize();
        initView();
        setViewVisibility();
    }

    /**
     * Landscape makes a square four fifths of the screen height, e.g. 1080 high gives 864 by 864.
     * Portrait takes four fifths of the width and three fifths of the height, e.g. 1080 by 1920
     * gives 864 by 1152.
     */
    private void setSize() {
        int wid = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
       if(ScreenUtils.isLandscape()){
           wid = height*4/5;
           height = wid;
       }else{
           height = height*3/5;
           wid = wid*4/5;
       }
        getWindow().setLayout(wid, height);
    }

    private void initView() {
        tvTitle = findViewById(ResourceUtil.getResId("tv_dialog_title"));
        lineTitle = findViewById(ResourceUtil.getResId("view_dialog_title_line"));
        tvContent = findViewById(ResourceUtil.getResId("tv_dialog_content"));
        btnEmpty = findViewById(ResourceUtil.getResId("view_dialog_btn"));
        tvCancel = findViewById(ResourceUtil.getResId("tv_dialog_cancel"));
        tvOk = findViewById(ResourceUtil.getResId("tv_dialog_ok"));
        lineBtn = findViewById(ResourceUtil.getResId("view_dialog_btn_line"));
        rootView = findViewById(ResourceUtil.getResId("ly_dialog"));
        //初始化所有控件隐藏
        tvTitle.setVisibility(View.GONE);
        lineTitle.setVisibility(View.GONE);
        btnEmpty.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvOk.setVisibility(View.GONE);
    }

    private void setViewVisibility() {
        tvContent.setText(strContent);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // With no ok text, no button is shown at all, whatever the cancel text is.
        if (!TextUtils.isEmpty(strOk)) {
            tvOk.setText(strOk);
            tvOk.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(strCancel)) {
                //如果取消按钮不为空
                tvCancel.setText(strCancel);
                btnEmpty.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                //如果只有确定按钮并且为空，说明仅仅显示个提示，需要显示分割线
                lineBtn.setVisibility(View.VISIBLE);
                // With only an ok button, the content is centred and at least two lines tall.
                tvContent.setMinLines(2);
                tvContent.setGravity(Gravity.CENTER);
            }
        }
        // A title always hides the button line again, even in the ok-only case above.
        if (!TextUtils.isEmpty(strTitle)) {
            tvTitle.setText(strTitle);
            tvTitle.setVisibility(View.VISIBLE);
            lineTitle.setVisibility(View.VISIBLE);
            lineBtn.setVisibility(View.GONE);
        }
    }


    public void setOkClickListener(View.OnClickListener okClickListener) {
        tvOk.setOnClickListener(okClickListener);
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        tvCancel.setOnClickListener(cancelClickListener);
    }

    /**
     * This changes only the text on screen; strContent keeps the value from the constructor.
     */
    public void setStrContent(@NonNull String content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
