/*
 * Checks how startup picks among statistics SDKs and how the splash leads to the game page, using
 * the base class's app, logs, restartWithPackageConfig and waitFor helpers. Each config case
 * builds one JSON object from KEYS plus one SDK's settings. It then expects only the matching tag
 * in SDK_TAGS to log "init ", while parameter errors are expected under the fqSdk tag.
 */
package com.dramerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.ui.SplashActivity;
import com.dramerix.sdk.ui.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public class AppStartTest extends AppTestBase {
    private static final String KEYS = "\"appKey\":\"dmx2026channelkey\",\"channelAdId\":\"1001\",";
    /**
     * Index t here matches index t of the configs array below, which the t == i check relies on.
     */
    private static final String[] SDK_TAGS = {"AppLog", "GDTAction", "GismSDK", "TurboAgent", "BaiduAction"};

    @Test
    public void localConfigWithoutSdkStartsNone() {
        assertTrue(logs("fqSdk").contains("sdk current type: normal"));
        for (String tag : SDK_TAGS) {
            assertEquals(tag, "", logs(tag));
        }
    }

    @Test
    public void packageConfigSdkKeyPicksThatSdkPlainOrBase64() throws Exception {
        String[] configs = {
                "\"sdk\":\"jrtt\",\"jrtt_app_id\":\"11\"}",
                "\"sdk\":\"gdt\",\"gdt_action_set_id\":\"5\",\"gdt_app_screct\":\"s\"}",
                "\"sdk\":\"uc\",\"uc_app_id\":\"9\",\"uc_app_name\":\"game\"}",
                "\"sdk\":\"ks\",\"ks_app_id\":\"3\",\"ks_app_name\":\"game\"}",
                "\"sdk\":\"baidu\",\"baidu_app_id\":\"12\",\"baidu_app_key\":\"k\"}",
        };
        for (int i = 0; i < configs.length; i++) {
            // KEYS ends in a comma and every entry ends in a brace, so the concatenation is one
            // complete object.
            String json = "{" + KEYS + configs[i];
            // Even indexes send plain JSON and odd ones Base64, so entries 1 and 3 test the
            // encoded path.
            restartWithPackageConfig(i % 2 == 0 ? json : Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
            for (int t = 0; t < SDK_TAGS.length; t++) {
                assertEquals(SDK_TAGS[t], t == i, logs(SDK_TAGS[t]).contains("init "));
            }
        }
        // The last restart selects index 4, yet the first tag is expected silent although case 0
        // logged there, so each restart's logs must start fresh.
        assertTrue(logs("AppLog").isEmpty());
        assertTrue(logs("BaiduAction").contains("init appId=12 appKey=k"));
    }

    @Test
    public void missingIdsLogParamsErrorAndStartNoSdk() throws Exception {
        // Entry 2's SDK is given with its app-name key left out, so startup must report bad
        // parameters and start nothing under that SDK's tag.
        restartWithPackageConfig("{" + KEYS + "\"sdk\":\"uc\",\"uc_app_id\":\"9\"}");
        assertTrue(logs("fqSdk").contains("UC params error!"));
        assertEquals("", logs("GismSDK"));
    }

    @Test
    public void localJrttChannelStartsLocalJrtt() throws Exception {
        // Reflection reaches the cached JSONObject so the test can add keys to the live config.
        // onCreate then runs again so startup reads them.
        Field json = ConfigUtil.class.getDeclaredField("json");
        json.setAccessible(true);
        JSONObject config = (JSONObject) json.get(ConfigUtil.instance());
        config.put("jrtt_channel", "jrtt").put("jrtt_appid", "77");
        app.onCreate();
        assertTrue(logs("AppLog").contains("init appId=77 channel=jrtt"));
    }

    @Test
    public void splashShowsImagesThenOpensGamePage() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(logs("YSDKApi").contains("handleIntent Intent { act=android.intent.action.MAIN"));
        ImageView image = (ImageView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0);
        // peekNextStartedActivity leaves the intent in place, so the later getNextStartedActivity
        // can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(image.getDrawable() != null);
        assertEquals(WebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
