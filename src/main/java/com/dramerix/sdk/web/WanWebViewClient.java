package com.dramerix.sdk.web;

import android.webkit.WebViewClient;

/**
 * 游戏页面在 WebView 内打开
 */
public class WanWebViewClient extends WebViewClient {
}
