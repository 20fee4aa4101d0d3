/*
 * Launch screen that fades through the images under assets/splash_images in name order, then opens
 * WebActivity and closes itself. onCreate first lets YSDKHelper decide whether to stop; otherwise
 * it builds a white layout with one full-screen image view and collects the asset paths. Each
 * onResume restarts the chain at the first image. startLoad decodes an image on a pool thread and
 * posts it to the UI thread, which advances currentSplashNum and runs the fade. When the animation
 * ends, it loads the next image or leaves. With no images it moves on at once.
 */
package com.dramerix.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dramerix.sdk.thread.ThreadPoolProxyFactory;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.ysdk.YSDKHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * des:  加载启动页
 */
public class SplashActivity extends Activity{
    private Activity context;
    private RelativeLayout layoutContent;            // 设置启动页
    private ImageView imgSplash;
    private AnimationSet contentAnimation;
    private List<String> imgPaths = new ArrayList<>();
    /**
     * Index of the next image to load. It is raised on the UI thread once an image is posted, so
     * when an animation ends it equals the number of images shown.
     */
    private int currentSplashNum = 0;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YSDKHelper.onLauncherHandleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        boolean isStop = YSDKHelper.onLauncherCreate(context);
        // If YSDKHelper says stop, no layout or image list is built.
        if (isStop) {
            return;
        }
        setImgSplash();
    }

    private void setImgSplash() {
        layoutContent = new RelativeLayout(context);
        layoutContent.setBackgroundColor(Color.WHITE);
        imgSplash = new ImageView(context);
        imgSplash.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutContent.addView(imgSplash, imgParams);
        getSplashFiles();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(layoutContent, layoutParams);
    }

    private void getSplashFiles() {
        LogUtil.i("get splash files...");
        String dir = "splash_images";
        // Starts as an empty array, so a failed listing leaves no images and the sort still has an
        // array to work on.
        String[] imgPaths = {};
        try {
            imgPaths = getAssets().list(dir);
        } catch (IOException e) {
            e.getMessage();
        }
        // Sorting by name fixes the show order, e.g. 01.png comes before 02.png.
        Arrays.sort(imgPaths);
        for (String img : imgPaths) {
            this.imgPaths.add(dir + "/" + img);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSDKHelper.onResume(context);
        if(imgPaths.size() == 0){
            //没有启动页图片直接进入游戏
            LogUtil.i("no splash files...");
            loadSplashFinish();
        }else{
            // Reset on every resume, so coming back to this screen replays the images from the
            // start.
            currentSplashNum = 0;
            startLoad();
        }
    }

    private void startLoad() {
        LogUtil.i("loading ："+currentSplashNum);
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Reads the shared index when the task runs. Only one load is ever in flight,
                    // because the next one starts from onAnimationEnd.
                    InputStream is = context.getAssets().open(imgPaths.get(currentSplashNum));
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An image that fails to decode leaves the previous picture in place
                            // but still counts toward the total.
                            if (bitmap != null) {
                                imgSplash.setImageBitmap(bitmap);
                            }
                            currentSplashNum++;
                            showContentViewAnim();
                        }
                    });
                }catch (IOException e){
                    e.getMessage();
                }
            }
        });
    }

    private void showContentViewAnim() {
        if (contentAnimation == null) {
            // Fades in over 500 ms, holds until 1500 ms, then fades out over 500 ms, so each image
            // is on screen for about two seconds.
            Animation alpha = new AlphaAnimation(0, 1);
            alpha.setInterpolator(new DecelerateInterpolator());
            alpha.setDuration(500);
            Animation alpha2 = new AlphaAnimation(1, 0);
            alpha2.setInterpolator(new AccelerateInterpolator());
            alpha2.setStartOffset(1500);
            alpha2.setDuration(500);

            // Passing false lets each fade keep its own interpolator. The set is built once and
            // reused for every image.
            contentAnimation = new AnimationSet(false);
            contentAnimation.addAnimation(alpha);
            contentAnimation.addAnimation(alpha2);
            contentAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    imgSplash.setVisibility(View.INVISIBLE);
                    // With two images, the first post sets the index to 1, so this end loads image
                    // 1. The second post sets it to 2, which equals the size, so the screen
                    // leaves.
                    if(currentSplashNum == imgPaths.size()){
                        loadSplashFinish();
                    }else{
                        startLoad();
                    }

                }
            });
        }
        imgSplash.setVisibility(View.VISIBLE);
        imgSplash.startAnimation(contentAnimation);
    }

    /**
     * finish removes the splash, so back from WebActivity does not return to it.
     */
    private void loadSplashFinish() {
        LogUtil.i("enter game...");
        Intent intent = new Intent();
        intent.setClass(this, WebActivity.class);
        startActivity(intent);
        finish();

    }
}
