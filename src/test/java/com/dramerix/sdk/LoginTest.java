/*
 * Drives YSDK login from the page's ysdk_login call and directly through LoginImpl, with the
 * platform server checking the sign. A first login shows the choice of login type. Once a token is
 * stored, a later login shows a three-second countdown that either logs in again on its own or, on
 * OK, logs out and offers the choice again. Failures from YSDK flags or from the platform log a
 * message and show a fresh choice. Results are read from the page's last script and from the
 * fqSdk, YSDKApi and TurboAgent log tags.
 */
package com.dramerix.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dramerix.sdk.impl.LoginImpl;
import com.dramerix.sdk.utils.ResourceUtil;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.ysdk.YSDKLoginCallBack;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class LoginTest extends AppTestBase {

    @Test
    public void qqLoginReachesPlatformAndGivesPageUserAndAccount() throws Exception {
        // On a ks channel build the first login is also reported as a registration, which shows up
        // under the TurboAgent tag below.
        restartWithPackageConfig("{\"appKey\":\"dmx2026channelkey\",\"channelAdId\":\"1001\",\"sdk\":\"ks\",\"ks_app_id\":\"3\",\"ks_app_name\":\"game\"}");
        launchWeb();
        page("ysdk_login", "{}");
        click(latestDialog(), "login_qq");
        waitFor(() -> lastJs().contains("getUnionUserData"));

        // The user data is the quoted text after "getYsdkUserData --> '" up to the quote that ends
        // its log message. The newline logs() appends is what the second split keys on.
        String user = logs("fqSdk").split("getYsdkUserData --> '")[1].split("'\n")[0];
        JSONObject userData = new JSONObject(user);
        assertEquals(userData.getString("token"), SpUtil.getUserToken());
        assertEquals(32, userData.getString("sign").length());
        // The account passed to getUnionUserData is the platform user id prefixed with "u", with
        // an eight-character password.
        JSONObject account = new JSONObject(lastJs().split("getUnionUserData\\('")[1].split("'\\)")[0]);
        assertEquals("u" + userData.getString("userid"), account.getString("username"));
        assertEquals(8, account.getString("password").length());
        assertTrue(logs("TurboAgent").contains("onRegister"));
    }

    @Test
    public void loggedInCountsDownThenLogsInOrSwitches() throws Exception {
        launchWeb();
        page("ysdk_login", "{}");
        click(latestDialog(), "login_qq");
        waitFor(() -> lastJs().contains("getUnionUserData"));
        // The log length at this point lets the wait below tell that a second login has been
        // logged.
        String firstUser = logs("fqSdk");

        page("ysdk_login", "{}");
        Dialog countdown = latestDialog();
        assertEquals("游戏正在登录(3s)...", content(countdown));
        // Running three seconds of main-looper time closes the countdown and logs in with the
        // stored token, without showing a choice.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(countdown.isShowing());
        waitFor(() -> logs("fqSdk").length() > firstUser.length() && lastJs().contains("getUnionUserData"));

        page("ysdk_login", "{}");
        countdown = latestDialog();
        // OK on the countdown logs out from YSDK and opens the choice dialog instead of logging
        // in.
        click(countdown, "tv_dialog_ok");
        Dialog choice = latestDialog();
        assertNotSame(countdown, choice);
        assertTrue(choice.findViewById(ResourceUtil.getResId("login_wx")) != null);
        assertTrue(logs("YSDKApi").contains("logout"));
        // The countdown's three seconds are run out before the snapshot. Anything it would still
        // start is then already logged, so the wait below passes only on output from the chosen
        // login.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        String beforeChoice = logs("fqSdk");
        click(choice, "login_qq");
        waitFor(() -> logs("fqSdk").length() > beforeChoice.length() && lastJs().contains("getUnionUserData"));
        // The whole log has no platform verification error, so none of the three logins was
        // refused.
        assertFalse(logs("fqSdk").contains("服务器验证出错"));
    }

    @Test
    public void ysdkErrorFlagsGiveTheirMessageAndTheChoiceAgain() {
        launchWeb();
        page("ysdk_login", "{}");
        int[] flags = {1001, 2000, 3100, 9999};
        String[] messages = {"用户取消授权，请重试", "手机未安装微信，请安装后重试", "您尚未登录或者之前的登录已过期，请重试", "登录失败"};
        // Flag i is paired with message i, and an unknown flag such as 9999 gives the general
        // failure message. QQ and WX alternate so that both buttons are covered.
        for (int i = 0; i < flags.length; i++) {
            Dialog choice = latestDialog();
            YSDKApi.setNextLoginFlag(flags[i]);
            click(choice, i % 2 == 0 ? "login_qq" : "login_wx");
            assertTrue(messages[i], logs("fqSdk").contains("loginError : " + messages[i] + "\n"));
            // Each failure shows a new, visible choice dialog, so the next round clicks a fresh
            // one.
            assertNotSame(choice, latestDialog());
            assertTrue(latestDialog().isShowing());
        }
    }

    @Test
    public void platformErrorAnswersReachOnHttpErrorAndTheChoiceAgain() throws Exception {
        launchWeb();
        page("ysdk_login", "{}");
        // The key is changed after launch, so the sign no longer matches and the server's reason
        // is logged after the verification-error prefix.
        SpUtil.put(SpUtil.CHANNEL_KEY, "wrongkey");
        Dialog choice = latestDialog();
        click(choice, "login_qq");
        waitFor(() -> latestDialog() != choice);
        assertTrue(logs("fqSdk").contains("服务器验证出错：sign error"));

        // With the server down, the connection exception's message is logged in the same way,
        // again followed by a new choice.
        server.stop();
        Dialog again = latestDialog();
        click(again, "login_wx");
        waitFor(() -> latestDialog() != again);
        assertTrue(logs("fqSdk").contains("服务器验证出错：Connection refused"));
    }

    @Test
    public void loginImplChoosesThenKeepsPlatformToken() throws Exception {
        // A plain Activity stands in for the page here, so the channel key and id are stored
        // directly rather than coming from the page's onload.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpUtil.put(SpUtil.CHANNEL_KEY, "dmx2026channelkey");
        SpUtil.put(SpUtil.CHANNEL_ID, "1001");
        AtomicReference<Map<String, Object>> user = new AtomicReference<>();
        YSDKLoginCallBack game = new YSDKLoginCallBack() {
            public void loginSuccess(Map<String, Object> map) { user.set(map); }
            public void loginError(String msg) { }
            public void userError() { }
        };
        LoginImpl.getInstance().setYSdkListener();
        LoginImpl.getInstance().ySdkLogin(activity, game);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择登录方式", shadowOf(choice).getMessage().toString());
        // The positive button takes the first login type; the user map passed to the game then
        // carries a 32-character sign.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> user.get() != null);
        assertEquals(32, ((String) user.get().get("sign")).length());

        String token = SpUtil.getUserToken();
        // With a token now stored, the next call shows the logging-in dialog. After three seconds
        // it logs in again and the platform issues a new token, which the wait detects.
        LoginImpl.getInstance().ySdkLogin(activity, game);
        AlertDialog loggedIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在登录...", shadowOf(loggedIn).getMessage().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !SpUtil.getUserToken().equals(token));
        assertFalse(loggedIn.isShowing());

        // switching account stops the pending login, and another activity gets a choice of its own
        LoginImpl.getInstance().ySdkLogin(activity, game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        LoginImpl.getInstance().ySdkLogin(other, game);
        AlertDialog otherChoice = ShadowAlertDialog.getLatestAlertDialog();
        // The call from a different activity gets its own new choice dialog rather than the first
        // activity's.
        assertNotSame(choice, otherChoice);
        // The three seconds are run out before the token is saved, so a login the switch failed to
        // stop would already have changed the token. The wait then passes only on the login from
        // otherChoice.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        String switchedToken = SpUtil.getUserToken();
        otherChoice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !SpUtil.getUserToken().equals(switchedToken));
        assertFalse(logs("fqSdk").contains("服务器验证出错"));
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(ResourceUtil.getResId("tv_dialog_content"))).getText().toString();
    }
}
