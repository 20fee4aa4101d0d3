/*
 * Hosts an H5 game page in a WebView and bridges it to native SDK functions. Once the permission
 * request finishes, whatever its outcome, init sets up the web view, exposes AndroidForJs to page
 * script and starts SDK initialisation; when that succeeds, the configured entrance URL is loaded.
 * The page drives native code by calling H5GameMutually with an action name and a JSON string, and
 * native code answers by loading javascript: URLs built by callJsMethod. YSDK login and payment
 * results reach the page the same way, and file-chooser callbacks wait in two fields until
 * onActivityResult delivers the picked photo.
 */
package com.dramerix.sdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.callback.InitCallback;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.count.DataUtil;
import com.dramerix.sdk.count.report.MonitorHelper;
import com.dramerix.sdk.http.RequestHelper;
import com.dramerix.sdk.image.ImageLoader;
import com.dramerix.sdk.impl.InitImpl;
import com.dramerix.sdk.impl.PermissionCallBack;
import com.dramerix.sdk.permission.PermissionRequestUtils;
import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.DesTool;
import com.dramerix.sdk.utils.DialogUtils;
import com.dramerix.sdk.utils.FileUtils;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.PhotoUtils;
import com.dramerix.sdk.utils.ResourceUtil;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.utils.ToastUtil;
import com.dramerix.sdk.web.WanWebChromeClient;
import com.dramerix.sdk.web.WanWebViewClient;
import com.dramerix.sdk.web.WebHelper;
import com.dramerix.sdk.ysdk.YSDKHelper;
import com.dramerix.sdk.ysdk.YSDKLoginCallBack;
import com.dramerix.sdk.ysdk.YSDKPayCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private PhotoUtils photoUtils;
    /**
     * Holds the single-Uri callback from the openFileChooser overloads, while uploadMessageAboveL
     * holds the array callback from onShowFileChooser; getPhotoResult nulls each one after
     * answering it, so a chooser request is answered once.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Becomes true only when the page sends the ysdk_login action. Until then, YSDK login
     * successes are ignored and login errors do not open the login chooser.
     */
    private boolean isWebLogin = false;

    @Override
    public void initView() {
        setContentView(ResourceUtil.getLayoutId("activity_web"));
        // init is reached only through the permission callback, so webView stays null until the
        // request has been answered.
        checkPermission();
    }

    public void checkPermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        PermissionRequestUtils.getInstance().requestPermission(this, permissions, new PermissionCallBack() {
            @Override
            public void allowPermission() {
                // Both outcomes call init, so the game starts whether or not the permissions are
                // granted.
                init();
            }

            @Override
            public void refusePermission(List<String> refusePermission) {
                init();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        DataUtil.onCreate(context);
        // The login listener is registered before the web view is assigned; its callbacks reach
        // the page through callJsMethod, which needs webView to be set.
        setYSdkLoginListener();
        webView = context.findViewById(ResourceUtil.getResId("wan_webview"));
        progressBar = context.findViewById(ResourceUtil.getResId("wan_web_bar"));
        WebHelper.init(context, webView);
        // Page script sees this object as AndroidBox; only its @JavascriptInterface method,
        // H5GameMutually, can be called from the page.
        webView.addJavascriptInterface(new AndroidForJs(), "AndroidBox");
        webView.setWebViewClient(new WanWebViewClient());
        webView.setWebChromeClient(new WanWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Every alert message is copied to the clipboard first. "qq" then opens a chat
                // using the number saved by the qq action, "failure" is dropped silently, and any
                // other text is shown in a dialog.
                copy(message);
                if (message.equals("qq")) {
                    String qq = SpUtil.getServiceQQ();
                    LogUtil.i("onJsAlert ==>qq:" + qq);
                    openQqService(qq);
                } else if (!message.equals("failure")) {
                    DialogUtils.showH5MsgDialog(context, message);
                }
                // Confirming the result and returning true replaces WebView's own alert dialog and
                // lets the page's alert() call return.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on every progress update and hidden at 100, so each new
                // load shows it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // These openFileChooser overloads are not overrides; older WebView versions look them
            // up by name, hence the unused suppression. All of them open the photo album whatever
            // type is accepted.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback) {

                uploadMessage = valueCallback;
                choosePhoto();
            }

            /**
             * @param valueCallback messages
             * @param acceptType    accept types
             */
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                choosePhoto();
            }

            /**
             * @param valueCallback messages
             * @param acceptType    accept types
             */
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                choosePhoto();
            }

            // Returning true promises WebView that filePathCallback will be invoked later, which
            // getPhotoResult does.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                choosePhoto();
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                ToastUtil.showShort("正在下载");
                FileUtils.download(context, url);
            }
        });
        // Runs last, so the entrance URL loads only after the clients, the bridge and the download
        // listener are in place.
        initSdk();
    }

    public void copy(String msg) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        @SuppressLint("ClipboardManagerLegacy") ClipData clipData = ClipData.newPlainText("Label", msg);
        //将ClipData内容放到系统剪贴板里。
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        } else {
            clipboardManager.setText(msg);
        }
    }

    private void saveQrCode(String imgUrl) {
        // The download is handed to ImageLoader, and nothing reports the outcome back to the page.
        ImageLoader.getInstance().downloadAndSaveImg(imgUrl);
    }

    private void setYSdkLoginListener() {
        // YSDKHelper.onCreate runs before the listener is set, matching the order the helper is
        // given here.
        YSDKHelper.onCreate(context);
        YSDKHelper.setLoginListener(new YSDKLoginCallBack() {
            @Override
            public void loginSuccess(Map<String, Object> map) {
                LogUtil.i("ySdk loginSuccess : " + map.toString());
                LogUtil.i("isWebLogin : " + isWebLogin);
                // Login successes the page did not ask for stop here, so no user data is pushed to
                // the page.
                if (!isWebLogin) {
                    LogUtil.i("return.");
                    return;
                }
                ySdkLoginSuccess();
            }

            @Override
            public void loginError(String msg) {
                LogUtil.i("loginError : " + msg);
                if (isWebLogin) {
                    //弹出选择登陆界面
                    chooseLogin();
                }
            }

            @Override
            public void userError() {
                // Unlike loginError, this path ignores isWebLogin: it tells the page to switch
                // accounts and always reopens the login chooser.
                callJsMethod("switchAccount");
                chooseLogin();
            }
        });
    }

    private void initSdk() {
        InitImpl.getInstance().init(new InitCallback() {
            @Override
            public void onSuccess() {
                // Runs only on successful SDK init; on error the toast is the only outcome and no
                // page is loaded.
                String url = ConfigUtil.instance().getString("entrance_url");
                webView.loadUrl(url);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showLong(msg);
            }
        });
    }

    /**
     * 应用宝授权登录成功执行方法:本地登录
     */
    private void ySdkLoginSuccess() {
        // The casts assume the login info map stores token, uid and type as Strings; uid is sent
        // to the server as ysdk_uid.
        Map<String, Object> map = YSDKHelper.getLoginInfo();
        String token = (String) map.get("token");
        String openid = (String) map.get("uid");
        String type = (String) map.get("type");
        //登陆平台，获取服务器签名验证数据
        Map<String, Object> params = new HashMap<>();
        params.put("ysdk_uid", openid);
        params.put("ysdk_token", token);
        params.put("ysdk_account_type", type);
        LogUtil.i("Login...");
        // Exchanges the YSDK credentials for a platform account whose signed fields are passed on
        // to the page.
        RequestHelper.getUserAccount(context, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {

                LogUtil.i("Login Success");
                //获取并拼接返回数据，传递给js，调用资源文件中js
                String uid = JsonUtils.getStringValue(data, "userid");
                String timeStamp = JsonUtils.getStringValue(data, "tstamp");
                String sign = JsonUtils.getStringValue(data, "sign");
                String token = JsonUtils.getStringValue(data, "token");
                // The server's token is saved before the page is notified, so stored state is
                // already updated when getYsdkUserData runs.
                SpUtil.setUserToken(token);
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("userid", uid);
                userMap.put("tstamp", timeStamp);
                userMap.put("sign", sign);
                userMap.put("token", token);
                String userInfo = JsonUtils.mapToJsonString(userMap);
                // The page gets a single quoted JSON argument holding userid, tstamp, sign and
                // token.
                callJsMethod("getYsdkUserData", userInfo);

                String username = JsonUtils.getStringValue(data, "username");
                String password = JsonUtils.getStringValue(data, "password");
                //如果密码不为空，就再次登陆账号中心
                if (!TextUtils.isEmpty(password)) {
                    //设置游戏内角色登录
                    Map<String, String> registerData = new HashMap<>();
                    registerData.put("userid", uid);
                    // The register event is recorded before the password is decrypted, so it is
                    // counted even when decryption yields nothing.
                    DataUtil.setRegister(context, registerData);
                    //密码解码
                    password = DesTool.decrypt(password);
                    if (TextUtils.isEmpty(password)) {
                        // An empty decrypted password stops here, and getUnionUserData is not
                        // called.
                        return;
                    }
                    //登陆账号中心返回
                    Map<String, Object> accountMap = new HashMap<>();
                    accountMap.put("username", username);
                    accountMap.put("password", password);
                    String accountInfo = JsonUtils.mapToJsonString(accountMap);
                    callJsMethod("getUnionUserData", accountInfo);
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("服务器验证出错：" + msg);
                // A failed server check sends the player back to the QQ or WX login chooser.
                chooseLogin();
            }
        });
    }

    /**
     * 调起应用宝支付后，平台服务器执行该方法进行支付结果通知回调
     */
    public void yPay(int count, String orderId, String amount, String serverId, String callbackUrl) {
        LogUtil.i("yPay. orderId:" + orderId);
        // count is the value from ysdk_pay (amount times ratio). The order is reported to
        // callbackUrl only after YSDK reports success, and errors on either step are only logged.
        YSDKHelper.pay(count, orderId, new YSDKPayCallBack() {
            @Override
            public void paySuccess() {
                LogUtil.i("paySuccess  ");
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("order_id", orderId);
                resultMap.put("amount", amount);
                resultMap.put("server_id", serverId);
                // Posts order_id, amount and server_id to the callback URL from payInit; the reply
                // is only logged, and the page is not told.
                RequestHelper.payResultCommit(context, resultMap, callbackUrl, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        LogUtil.i("应用宝充值成功通知到服务器，服务器返回：" + data);
                    }

                    @Override
                    public void onHttpError(String msg) {
                        LogUtil.i("服务器返回失败：" + msg);
                    }
                });
            }

            @Override
            public void payError(String msg) {
                LogUtil.i("payError : " + msg);
            }
        });
    }

    private void payEvent(String amount) {
        Map<String, String> payData = new HashMap<>();
        payData.put("amount", amount);
        //充值统计
        DataUtil.setPurchase(context, payData);
    }

    private void setDialogContent(CommonDialog dialog, int second) {
        // A countdown: with second = 3 the dialog shows 3s, then 2s, 1s and 0s at one-second
        // intervals. At 0 it closes the dialog and logs in.
        dialog.setStrContent("游戏正在登录(" + second + "s)...");
        if (second > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the user closes the dialog through the switch button, isShowing is false
                    // and the chain stops, so ySdkLoginSuccess is never reached.
                    if (dialog.isShowing()) setDialogContent(dialog, second - 1);
                }
            }, 1000);
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            ySdkLoginSuccess();
        }
    }

    private void chooseLogin() {
        DialogUtils.showYYBLogin(context, new DialogUtils.DialogClickCallBack() {
            @Override
            public void onClick(Dialog dialog, int tag) {
                // Only the QQ and WX tags start a login; the result comes back through the
                // listener set in setYSdkLoginListener. Any other tag does nothing.
                if (tag == DialogUtils.TAG_QQ) {
                    YSDKHelper.QQLogin();
                } else if (tag == DialogUtils.TAG_WX) {
                    YSDKHelper.WXLogin();
                }
            }
        });
    }

    /**
     * 调用js方法
     *
     * @param methodName  方法名称
     * @param methodParam 方法参数
     */
    public void callJsMethod(@NonNull final String methodName, String... methodParam) {
        // An empty name is logged and dropped, so no script is injected.
        if (TextUtils.isEmpty(methodName)) {
            LogUtil.e("JsMethod is null!!!");
            return;
        }
        final StringBuilder paramContent = new StringBuilder();
        // Each argument becomes a single-quoted JS string, with commas between arguments. For
        // example, ("f", "a'b", "c") gives f('a\'b','c'). A null argument is appended as null and
        // reaches the page as the string 'null'.
        if (methodParam != null) {
            int paramLength = methodParam.length;
            if (paramLength > 0) {
                for (int i = 0; i < paramLength; i++) {
                    if (i != 0) {
                        paramContent.append(",");
                    }
                    // escape so the value stays inside the single-quoted js string
                    String param = methodParam[i] == null ? null : methodParam[i]
                            .replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    paramContent.append("'").append(param).append("'");
                }
            }
        }
        // WebView calls must run on the UI thread, and bridge calls arrive on another thread. The
        // argument text is built first, and only loadUrl is posted.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no arguments the URL is javascript:name().
                String jsMethod = String.format("javascript:%s(%s)", methodName, paramContent.toString());
                LogUtil.i(String.format("%s --> %s", methodName, paramContent.toString()));
                webView.loadUrl(jsMethod);
            }
        });
    }

    private void checkInstallPermission(String json) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INSTALL_PACKAGES};
        // Both outcomes call updateApp, so the update check runs even without the permissions.
        PermissionRequestUtils.getInstance().requestPermission(this, permissions, new PermissionCallBack() {
            @Override
            public void allowPermission() {
                updateApp(json);
            }

            @Override
            public void refusePermission(List<String> refusePermission) {
                updateApp(json);
            }
        });
    }

    private void updateApp(String json) {
        int status = JsonUtils.getIntValue(json, "update");
        // The update field controls what happens: 0 means no update, 2 means a forced update, and
        // any other value means an optional one.
        if (status == 0) {
            return;
        }
        int appVersion = AppUtils.getVersionCode();
        int updateVersion = JsonUtils.getIntValue(json, "update_version");
        // A version code of 0 skips the check. With version code 5 and update_version 7, the
        // dialog is created with the notice text and URL; it is forced only when update is 2.
        if (appVersion != 0 && appVersion < updateVersion) {
            String content = JsonUtils.getStringValue(json, "update_notice");
            String url = JsonUtils.getStringValue(json, "update_url");
            boolean isForceUpdate = status == 2;
            new UpdateDialog(context, url, content, isForceUpdate);
        }
    }

    private void openQqService(String qq) {
        LogUtil.i("qq -->" + qq);
        // An empty number does nothing at all.
        if (!TextUtils.isEmpty(qq)) {
            try {
                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                LogUtil.i("qqUrl -->" + qqUrl);
                // If no app handles the mqqwpa link, startActivity throws; the catch then shows
                // the service number in a dialog instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
            } catch (Exception e) {
                DialogUtils.showH5MsgDialog(context, "请确认手机是否已安装qq,\n客服QQ:" + qq);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to PermissionRequestUtils is what triggers the callbacks in checkPermission
        // and checkInstallPermission.
        DataUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestUtils.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void choosePhoto() {
        if (photoUtils == null) {
            // Created on first use and reused for later chooser requests.
            photoUtils = PhotoUtils.getInstance(context);
        }
        photoUtils.openAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // On success the stored photo path is turned into a file Uri for the waiting callback.
            if (photoUtils != null && photoUtils.isSuccess(requestCode, resultCode, data)) {
                //成功，返回文件地址
                String filePath = photoUtils.getPhotoPath();
                Uri uri = Uri.fromFile(new File(filePath));
                getPhotoResult(true, uri);
            }
            // Any result that isSuccess rejects answers the waiting callbacks with null, so no
            // chooser request is left waiting.
            if (photoUtils != null && !photoUtils.isSuccess(requestCode, resultCode, data)) {
                getPhotoResult(false, null);
            }
        } catch (Exception e) {
            // Errors are only logged, and super.onActivityResult still runs afterwards.
            LogUtil.i("get photo Exception");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理图片结果的获取
     *
     * @param isSuccess true 选择图片成功
     * @param uri       选择图片成功，获取到的地址
     */
    public void getPhotoResult(boolean isSuccess, Uri uri) {
        if (isSuccess) {
            // On success only one callback is answered, and the array form comes first. On
            // failure, both are answered with null and cleared.
            if (uploadMessageAboveL != null) {
                Uri[] results = new Uri[]{uri};
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    /**
     * WebView calls these bridge methods on a background thread, which is why replies go through
     * callJsMethod's runOnUiThread.
     */
    public class AndroidForJs {
        @JavascriptInterface
        public void H5GameMutually(String action, String json) {
            LogUtil.i(action + " --> " + json);
            // Actions with no matching case are ignored.
            switch (action) {
                case "onload":
                    // H5游戏页面加载成功
                    String packInfo = InitImpl.getInstance().getPackInfo();
                    String devInfo = InitImpl.getInstance().getDevInfo();
                    //给页面传包信息和设备码
                    callJsMethod("sdkShellInit", packInfo, devInfo);
                    break;
                case "ysdk_login": {
                    // Set before any login starts, so the listener forwards the result to the
                    // page.
                    isWebLogin = true;
                    // If already logged in, a 3-second countdown dialog is shown; its button logs
                    // out and reopens the chooser, and otherwise the countdown ends in
                    // ySdkLoginSuccess.
                    if (YSDKHelper.isLogin()) {
                        //判断是否登录，3秒后登录成功，并3秒内可以切换账号
                        CommonDialog dialog = DialogUtils.showChangeLoginDialog(context, new DialogUtils.DialogClickCallBack() {
                            @Override
                            public void onClick(Dialog dialog, int tag) {
                                dialog.dismiss();
                                YSDKHelper.logout();
                                chooseLogin();
                            }
                        });
                        setDialogContent(dialog, 3);
                    } else {
                        chooseLogin();
                    }
                }
                break;
                case "register": {
                    //账号中心登陆成功返回
                    String username = JsonUtils.getStringValue(json, "username");
                    String password = JsonUtils.getStringValue(json, "password");
                    String account = JsonUtils.getStringValue(json, "account");
                    //设置账号中心登录成功
                    MonitorHelper.getInstance().register(context, account);
                    //展示账号中心的用户名和密码
                    DialogUtils.showAccountDialog(context, username, password);
                }
                break;
                case "pay": {
                    String currency = JsonUtils.getStringValue(json, "pay_amount");
                    String userId = JsonUtils.getStringValue(json, "account");
                    // The pay_amount string is passed to the monitor as the currency argument,
                    // along with the account.
                    MonitorHelper.getInstance().paySuccessCheck(context, currency, userId);
                }
                break;
                case "ysdk_pay": {
                    Map<String, Object> payInfo = new HashMap<>();
                    String amount = JsonUtils.getStringValue(json, "amount");
                    String extraInfo = JsonUtils.getStringValue(json, "extra_info");
                    String roleName = JsonUtils.getStringValue(json, "role_name");
                    String serverId = JsonUtils.getStringValue(json, "server_id");
                    payInfo.put("amount", amount);
                    // extra_info from the page is sent to the server as exinfo.
                    payInfo.put("exinfo", extraInfo);
                    payInfo.put("server_id", serverId);
                    payInfo.put("role_name", roleName);
                    LogUtil.i("amount:" + amount);
                    int money = 0;
                    // An amount that is not a whole number, such as "6.5" or an empty string,
                    // leaves money at 0. "6" with ratio 10 gives count 60.
                    try {
                        money = Integer.valueOf(amount);
                    } catch (Exception e) {
                        LogUtil.i("amount error:" + e.getMessage());
                    }
                    int ratio = ConfigUtil.instance().getInt("ratio");
                    final int count = money * ratio;
                    LogUtil.i("pay init...");
                    RequestHelper.payInit(context, payInfo, new HttpCallback() {
                        @Override
                        public void onHttpSuccess(String data) {
                            LogUtil.i("pay init success..." + data);
                            String isSwitch = JsonUtils.getStringValue(data, "can_switch");
                            String order = JsonUtils.getStringValue(data, "order_id");
                            String callbackUrl = JsonUtils.getStringValue(data, "callback_url");
                            LogUtil.i("pay init success...callbackUrl" + callbackUrl);
                            // When can_switch is "1", the page's original JSON goes back to its
                            // h5pay function. Otherwise, a true is_pay_success only records the
                            // purchase, and false starts a YSDK payment for count.
                            if ("1".equals(isSwitch)) {
                                callJsMethod("h5pay", json);
                                LogUtil.i("hPay. orderId:" + order);
                            } else {
                                boolean isPaySuccess = JsonUtils.getBooleanValue(data, "is_pay_success");
                                if (isPaySuccess) {
                                    payEvent(amount);
                                } else {
                                    yPay(count, order, amount, serverId, callbackUrl);
                                }
                            }

                        }

                        @Override
                        public void onHttpError(String msg) {
                            LogUtil.i("pay fail" + msg);
                        }
                    });
                }
                break;
                case "exit":
                    //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                    DataUtil.exitGame();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case "qq":
                    // Saves the service number that a later "qq" alert uses.
                    SpUtil.setServiceQQ(JsonUtils.getStringValue(json, "qq"));
                    break;
                case "open_qq": {
                    String qq = JsonUtils.getStringValue(json, "qq");
                    openQqService(qq);
                }
                break;
                case "copy": {
                    String content = JsonUtils.getStringValue(json, "content");
                    copy(content);
                }
                break;
                case "update":
                    // The update check waits for the install-permission request and runs whatever
                    // the result.
                    checkInstallPermission(json);
                    break;
                case "save_img": {
                    String imgUrl = JsonUtils.getStringValue(json, "url");
                    // The url field goes straight to ImageLoader; there is no check for a missing
                    // value here.
                    saveQrCode(imgUrl);
                }
                break;
            }
        }
    }
}
