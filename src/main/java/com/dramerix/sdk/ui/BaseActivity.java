/*
 * Base activity that passes every lifecycle step, new intents and activity results on to
 * YSDKHelper, and resume, pause and destroy on to DataUtil. Subclasses get this wiring just by
 * extending it. onCreate stores the activity in context before it calls initView, which subclasses
 * override to build their screen.
 */
package com.dramerix.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dramerix.sdk.count.DataUtil;
import com.dramerix.sdk.utils.DialogUtils;
import com.dramerix.sdk.ysdk.YSDKHelper;

public class BaseActivity extends Activity{
    protected Activity context;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YSDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
    }

    /**
     * Empty hook that onCreate calls once context is set; override it instead of onCreate to build
     * views.
     */
    public void initView() {

    }

    @Override
    public void onBackPressed() {
        // Whatever button type the dialog reports, the callback finishes the activity and then
        // ends the whole process with System.exit.
        DialogUtils.showExitDialog(context, new DialogUtils.DialogClickCallBack() {
            @Override
            public void onClick(Dialog dialog, int type) {
                finish();
                System.exit(0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSDKHelper.onResume(context);
        DataUtil.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSDKHelper.onPause(context);
        DataUtil.onPause(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YSDKHelper.onStop(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataUtil.onDestroy(context);
        YSDKHelper.onDestroy(context);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YSDKHelper.onRestart(context);
    }
}
