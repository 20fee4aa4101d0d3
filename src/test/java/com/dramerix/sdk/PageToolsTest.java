/*
 * Covers the page's register and update calls. register reports to the channel's action SDK and,
 * when a password is given, shows an account dialog whose OK saves a screenshot. update compares
 * the offered version and then shows UpdateDialog, which can copy the URL, download the file and
 * start an install. A dropped download gives a toast and lets the user retry.
 */
package com.dramerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dramerix.sdk.ui.UpdateDialog;
import com.dramerix.sdk.utils.ResourceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PageToolsTest extends AppTestBase {

    @Test
    public void registerReportsAndShowsAccountThenSavesScreenshot() throws Exception {
        restartWithPackageConfig("{\"appKey\":\"dmx2026channelkey\",\"channelAdId\":\"1001\",\"sdk\":\"gdt\",\"gdt_action_set_id\":\"5\",\"gdt_app_screct\":\"s\"}");
        launchWeb();
        // With an empty password no account dialog is shown.
        page("register", "{\"username\":\"u100000\",\"password\":\"\",\"account\":\"100000\"}");
        assertNull(latestDialog());

        page("register", "{\"username\":\"u100000\",\"password\":\"pw123456\",\"account\":\"100000\"}");
        // On a gdt channel the registration is logged under GDTAction, with the account as
        // outer_action_id.
        assertTrue(logs("GDTAction").contains("logAction REGISTER {\"outer_action_id\":\"100000\"}"));
        String content = ((TextView) latestDialog().findViewById(ResourceUtil.getResId("tv_dialog_content"))).getText().toString();
        assertTrue(content, content.endsWith("账号：u100000\n密码：pw123456"));
        click(latestDialog(), "tv_dialog_ok");
        assertEquals("您的帐号信息已截图保存至手机相册！", ShadowToast.getTextOfLatestToast());
        // OK saves the screenshot, shows the toast and closes the dialog.
        assertTrue(!latestDialog().isShowing());
    }

    @Test
    public void updateOnlyWhenNewerAndForcedHidesCancel() {
        launchWeb();
        // update_version 1 shows nothing while 2 shows the dialog, so only a version newer than
        // the installed build prompts. "update" 2 makes the update forced, and the cancel button
        // is then hidden.
        update("{\"update\":1,\"update_version\":1,\"update_url\":\"http://localhost/a.apk\",\"update_notice\":\"new\"}");
        assertNull(latestDialog());

        update("{\"update\":1,\"update_version\":2,\"update_url\":\"http://localhost/a.apk\",\"update_notice\":\"new\"}");
        UpdateDialog dialog = (UpdateDialog) latestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceUtil.getResId("tv_update_dialog_cancel")).getVisibility());
        click(dialog, "tv_update_dialog_url");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/a.apk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        update("{\"update\":2,\"update_version\":2,\"update_url\":\"http://localhost/a.apk\",\"update_notice\":\"new\"}");
        assertEquals(View.GONE, latestDialog().findViewById(ResourceUtil.getResId("tv_update_dialog_cancel")).getVisibility());
    }

    @Test
    public void updateDownloadsAndInstallsOrAllowsRetry() throws Exception {
        launchWeb();
        // the connection drops after part of the file
        HttpServer cut = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A length of 0 declares a chunked body. The handler sends 100 bytes and then throws, so
        // the client sees the body end before completion.
        cut.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        cut.start();
        update("{\"update\":1,\"update_version\":2,\"update_url\":\"http://localhost:" + cut.getAddress().getPort() + "/cut.apk\",\"update_notice\":\"new\"}");
        UpdateDialog failing = (UpdateDialog) latestDialog();
        click(failing, "tv_update_dialog_ok");
        waitFor(() -> "更新失败，请重试或复制下载地址到浏览器下载".equals(ShadowToast.getTextOfLatestToast()));
        cut.stop(0);
        // The OK button shows its starting label again, so the user can retry.
        assertEquals("立即更新", ((TextView) failing.findViewById(ResourceUtil.getResId("tv_update_dialog_ok"))).getText().toString());

        File apk = File.createTempFile("game", ".apk");
        // A file: URL lets the download succeed without a server, with 4096 bytes of content.
        Files.write(apk.toPath(), new byte[4096]);
        update("{\"update\":1,\"update_version\":2,\"update_url\":\"" + apk.toURI() + "\",\"update_notice\":\"new\"}");
        click(latestDialog(), "tv_update_dialog_ok");
        // the permission request is started first; the install comes on top of it
        waitFor(() -> Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install Uri goes through the app's FileProvider under the xdDownload path and keeps
        // the downloaded file's name.
        assertEquals("content://com.dramerix.sdk.fileprovider/xdDownload/" + apk.getName(), install.getDataString());
    }

    private void update(String json) {
        page("update", json);
        // Every update call first asks for permissions, with INSTALL_PACKAGES last in the list.
        // Both results are answered as denied, which still lets the flow go on.
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        assertEquals(Manifest.permission.INSTALL_PACKAGES, request.requestedPermissions[request.requestedPermissions.length - 1]);
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    }
}
