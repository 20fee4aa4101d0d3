/*
 * Turns on JavaScript and DOM storage for a WebView. JavaScript must be on for page script to run,
 * including calls into objects added with addJavascriptInterface.
 */
package com.dramerix.sdk.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 设置
 */
public class WebHelper {

    private WebHelper() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void init(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
