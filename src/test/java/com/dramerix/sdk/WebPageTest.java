/*
 * Checks WebActivity itself. This covers loading the entrance URL once permissions are settled,
 * the onload answer with channel and device data, and the qq, copy and alert bridge calls. It also
 * covers the file chooser, downloads, back and exit, and forwarding of lifecycle calls to YSDK.
 * Process exit is observed without ending the test JVM: a SecurityManager throws on System.exit,
 * and the EndingProcess shadow throws on killProcess.
 */
package com.dramerix.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.dramerix.sdk.ui.CommonDialog;
import com.dramerix.sdk.ui.WebActivity;
import com.dramerix.sdk.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

public class WebPageTest extends AppTestBase {

    @Test
    public void gamePageLoadsEntranceUrlAndAnswersOnload() {
        launchWeb();
        // This is the entrance URL from the default build's config, on port 18090.
        assertEquals("http://localhost:18090/game/index.html", lastJs());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        page("onload", "{}");
        String js = lastJs();
        // The first argument holds the channel id and key; the second starts with random_id and
        // carries the device fields checked below.
        assertTrue(js, js.startsWith("javascript:sdkShellInit('{\"channel_ad_id\":\"1001\",\"secret\":\"dmx2026channelkey\"}','{\"random_id\":"));
        // The game_version entry is checked together with its value, 1.0.0.
        for (String key : new String[]{"imei", "mac", "oaid", "brand", "model", "net_type", "game_version\":\"1.0.0", "sdk_version", "os_version"}) {
            assertTrue(key, js.contains("\"" + key));
        }
    }

    @Test
    public void permissionsRefusedOrGrantedTheGameStillStarts() {
        // Without granted permissions WebActivity asks first and loads nothing until the answer
        // comes. A refusal still loads the page.
        WebActivity refused = Robolectric.buildActivity(WebActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        WebView view = refused.findViewById(ResourceUtil.getResId("wan_webview"));
        assertNull(shadowOf(view).getLastLoadedUrl());
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("http://localhost:18090/game/index.html", shadowOf(view).getLastLoadedUrl());

        launchWeb();
        // With the permissions already granted, no request is made at all.
        assertNull(shadowOf(web).getLastRequestedPermission());
        assertEquals("http://localhost:18090/game/index.html", lastJs());
    }

    @Test
    public void channelWithoutKeyOrIdToastsAndLoadsNothing() throws Exception {
        // A channel file with an id but no appKey gives the toast and loads no page.
        restartWithPackageConfig("{\"channelAdId\":\"7\"}");
        launchWeb();
        assertEquals("meta-data parameter configuration error", ShadowToast.getTextOfLatestToast());
        assertNull(lastJs());
    }

    @Test
    public void serviceQqIsKeptAndOpenedOrShownWithoutQqApp() {
        launchWeb();
        // The qq call stores the number that open_qq uses. An alert whose message is "qq" opens
        // the same chat with the stored number.
        page("qq", "{\"qq\":\"800123\"}");
        page("open_qq", "{\"qq\":\"800123\"}");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123", chat.getDataString());

        alert("qq");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123", shadowOf(app).getNextStartedActivity().getDataString());

        // With activity checking on, an intent that no activity resolves fails as if QQ were not
        // installed, so the number is shown in a dialog instead.
        shadowOf(app).checkActivities(true);
        page("open_qq", "{\"qq\":\"800123\"}");
        assertTrue(dialogText().contains("客服QQ:800123"));
    }

    @Test
    public void copyPutsContentOnClipboard() {
        launchWeb();
        page("copy", "{\"content\":\"gift-code-42\"}");
        assertEquals("gift-code-42", clipboard());
    }

    @Test
    public void alertCopiesAndShowsMessageButIgnoresFailure() {
        launchWeb();
        // Every alert copies its message, but "failure" shows no dialog.
        alert("failure");
        assertEquals("failure", clipboard());
        assertNull(latestDialog());

        alert("领取成功");
        assertEquals("领取成功", clipboard());
        assertEquals("领取成功", dialogText());
    }

    @Test
    public void fileChooserGivesPickedFileOrNull() throws Exception {
        launchWeb();
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> callback = picked::set;
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowActivity.IntentForResult album = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The returned Uri's path names a file with the picked file's three bytes.
        shadowOf(web).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(3, new File(picked.get()[0].getPath()).length());

        // The value is set to non-null first, so the null below shows the callback was called with
        // null on cancel.
        picked.set(new Uri[0]);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        album = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(web).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertNull(picked.get());
    }

    @Test
    public void downloadLinkGoesToDownloadManager() {
        launchWeb();
        shadowOf(webView).getDownloadListener().onDownloadStart("http://localhost:18090/files/game.apk", "ua", "", "application/vnd.android.package-archive", 10);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExit() {
        launchWeb();
        web.onBackPressed();
        // Cancel closes the dialog and leaves the activity running.
        CommonDialog dialog = (CommonDialog) latestDialog();
        click(dialog, "tv_dialog_cancel");
        assertTrue(!dialog.isShowing() && !web.isFinishing());

        web.onBackPressed();
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws instead of letting System.exit end the JVM. checkPermission is emptied
        // so that nothing else is refused while this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            click(latestDialog(), "tv_dialog_ok");
            // Reaching this line means click returned normally, so System.exit was never called.
            fail("the app did not end");
        } catch (SecurityException expected) {
            // The activity is already finishing when exit is called.
            assertTrue(web.isFinishing());
        } finally {
            // The previous manager is restored even if an assertion fails.
            System.setSecurityManager(previous);
        }
    }

    /** The process ends at killProcess: nothing after it runs. */
    @Implements(android.os.Process.class)
    public static class EndingProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            // Throwing here makes page() stop at killProcess, so the logs show only what ran
            // before the process would end.
            throw new IllegalStateException("process ended");
        }
    }

    @Test
    @Config(shadows = EndingProcess.class)
    public void exitReportsBeforeTheProcessEnds() throws Exception {
        restartWithPackageConfig("{\"appKey\":\"dmx2026channelkey\",\"channelAdId\":\"1001\",\"sdk\":\"uc\",\"uc_app_id\":\"9\",\"uc_app_name\":\"game\"}");
        launchWeb();
        try {
            page("exit", "{}");
            fail("the process did not end");
        } catch (IllegalStateException expected) {
            // On a uc channel the exit is reported to GismSDK before the process ends.
            assertTrue(logs("GismSDK").contains("onExitApp"));
        }
    }

    @Test
    public void lifecycleIsForwardedToYsdkAndReported() throws Exception {
        restartWithPackageConfig("{\"appKey\":\"dmx2026channelkey\",\"channelAdId\":\"1001\",\"sdk\":\"gdt\",\"gdt_action_set_id\":\"5\",\"gdt_app_screct\":\"s\"}");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // A controller is kept so each lifecycle step below can be driven in order.
        org.robolectric.android.controller.ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
        controller.pause().stop().restart().start().resume().newIntent(new Intent("wake"));
        shadowOf(controller.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        String ysdk = logs("YSDKApi");
        for (String call : new String[]{"onCreate", "onResume", "onPause", "onStop", "onRestart", "onActivityResult", "onDestroy"}) {
            // The trailing space stops a call name from matching a longer name that starts with
            // it.
            assertTrue(call, ysdk.contains(call + " "));
        }
        // On a gdt channel, the app start is also reported to GDTAction.
        assertTrue(logs("GDTAction").contains("logAction START_APP"));
    }

    private void alert(String message) {
        // The result's receiver does nothing, so whatever the SDK does with the JsResult has no
        // effect here.
        JsResult result = new JsResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "http://localhost", message, result);
        shadowOf(getMainLooper()).idle();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String dialogText() {
        return ((TextView) latestDialog().findViewById(ResourceUtil.getResId("tv_dialog_content"))).getText().toString();
    }
}
