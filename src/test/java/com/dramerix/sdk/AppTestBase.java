/*
 * Shared setup for the Robolectric tests. Before each test it starts a PlatformServer on the port
 * of the SDK's configured base URL, using the configured channel key. After each test it stops
 * that server and resets, by reflection, the static fields that would otherwise carry config, init
 * and login state into the next test. Subclasses drive the game page through helpers:
 * restartWithPackageConfig restarts the app with a channel file, launchWeb opens WebActivity, page
 * sends bridge calls, and waitFor, latestDialog, click, lastJs and logs read the outcome.
 * launchWeb must run before page or lastJs, because those read the webView field that launchWeb
 * fills.
 */
package com.dramerix.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.ui.WebActivity;
import com.dramerix.sdk.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import platform.PlatformServer;

/** Starts the platform stand-in beside the app, and clears the app's process-wide state after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected PlatformServer server;
    /**
     * Set only by launchWeb and null until then; PayTest.login checks for null to decide whether
     * to open the page.
     */
    protected WebActivity web;
    protected WebView webView;

    @Before
    public void startPlatform() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server listens on the port taken from the SDK's own base URL and checks signs with
        // the same channel key, so the SDK's requests in every test reach it.
        server = new PlatformServer(new URL(ConfigUtil.instance().getBaseUrl()).getPort(), ConfigUtil.instance().getChannelKey());
    }

    @After
    public void endProcess() throws Exception {
        // The server is stopped before the statics are reset. Because ConfigUtil's cached config
        // is nulled, the next test's startPlatform reads the config afresh.
        server.stop();
        clearStatics();
    }

    /** What a new process starts with: the app's singletons and the SDK stand-ins' state. */
    private static void clearStatics() throws Exception {
        set("com.dramerix.sdk.config.MetaConfig", "xdConfig", null);
        set("com.dramerix.sdk.config.ConfigUtil", "config", null);
        set("com.dramerix.sdk.count.DataUtil", "currentType", "normal");
        set("com.dramerix.sdk.count.BaiDuHelper", "isBaiduInit", false);
        set("com.dramerix.sdk.count.GDTHelper", "isGDTinit", false);
        set("com.dramerix.sdk.count.Jrtt", "isJrttInit", false);
        set("com.dramerix.sdk.count.KSHelper", "isKSInit", false);
        set("com.dramerix.sdk.count.UCHelper", "isInit", false);
        // YSDKHelper's callbacks and first activity are nulled so that a later test never calls
        // back into an activity or listener from an earlier one.
        for (String field : new String[]{"loginCallBack", "ysdkPayCallBack", "payListener", "firstActivity"}) {
            set("com.dramerix.sdk.ysdk.YSDKHelper", field, null);
        }
        set("com.dramerix.sdk.ysdk.YSDKHelper", "hasLaunch", false);
        set("com.dramerix.sdk.ysdk.YSDKHelper", "canFinish", true);
        set("com.tencent.ysdk.api.YSDKApi", "record", null);
        set("com.tencent.ysdk.api.YSDKApi", "userListener", null);
        set("com.tencent.ysdk.api.YSDKApi", "nextPay", null);
        set("com.tencent.ysdk.api.YSDKApi", "nextLoginFlag", 0);
        set("com.dramerix.sdk.impl.LoginImpl", "instance", null);
        set("com.dramerix.sdk.impl.InitImpl", "instance", null);
        set("com.dramerix.sdk.permission.PermissionRequestUtils", "instance", null);
        set("com.dramerix.sdk.image.ImageLoader", "mInstance", null);
    }

    /**
     * The null receiver means only static fields can be written. A wrong class or field name
     * throws, which fails the calling test or teardown.
     */
    protected static void set(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the app again as a build whose APK holds META-INF/package_config with this text. */
    protected void restartWithPackageConfig(String config) throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/package_config"));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
        }
        // The statics are reset before onCreate, so the config cached from the earlier start is
        // dropped and read again with the new sourceDir in place.
        clearStatics();
        app.getApplicationInfo().sourceDir = apk.getAbsolutePath();
        // The log is cleared so that logs() later sees only what the restarted app and the test
        // write.
        ShadowLog.clear();
        app.onCreate();
    }

    /** The game page, as the splash opens it, with the permissions already granted. */
    protected WebActivity launchWeb() {
        // Both permissions are granted up front so WebActivity does not ask for them and loads the
        // page at once. WebPageTest covers the asking path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        web = Robolectric.buildActivity(WebActivity.class).setup().get();
        webView = web.findViewById(ResourceUtil.getResId("wan_webview"));
        return web;
    }

    /** A call from the game page through the AndroidBox bridge. */
    protected void page(String action, String json) {
        ((WebActivity.AndroidForJs) shadowOf(webView).getJavascriptInterface("AndroidBox")).H5GameMutually(action, json);
        // Idling the main looper runs what the bridge call posted to the UI thread, so dialogs and
        // loaded scripts are in place when page returns.
        shadowOf(getMainLooper()).idle();
    }

    protected String lastJs() {
        // Scripts run through javascript: URLs are recorded as loads too, so this returns the last
        // page URL or the last script, whichever came later. It is null if nothing was loaded.
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message is followed by a newline, and callers rely on this, for example
            // LoginTest splitting on a quote followed by a newline.
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** Runs the main thread until the condition holds, while background work and the platform answer. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, about five seconds in all. Every round drains
        // the main looper first, so work posted back from background threads or server answers
        // runs before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // The condition is checked one last time after the final sleep, so the test fails with
        // "timed out" only if it still does not hold.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Dialog latestDialog() {
        // Null if no dialog has been shown so far in the test.
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, String viewId) {
        // Throws a NullPointerException if the dialog has no view with that id.
        View view = dialog.findViewById(ResourceUtil.getResId(viewId));
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
