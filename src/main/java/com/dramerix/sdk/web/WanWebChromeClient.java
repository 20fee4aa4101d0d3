package com.dramerix.sdk.web;

import android.webkit.WebChromeClient;

/**
 * 游戏页面的弹窗、进度与文件选择，由 WebActivity 扩展
 */
public class WanWebChromeClient extends WebChromeClient {
}
