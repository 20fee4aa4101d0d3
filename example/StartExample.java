/*
 * Runs the whole start-up in Robolectric. It opens the platform server on the port from the
 * configured base URL, grants two runtime permissions and launches SplashActivity as the launcher
 * would. It then waits until the splash starts another activity and builds that activity from the
 * same intent. Finally it calls the page's JavaScript bridge with an "onload" message and prints
 * what the WebView loads. The server is stopped in finally, so a failed step still frees its port.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.ui.SplashActivity;
import com.dramerix.sdk.ui.WebActivity;
import com.dramerix.sdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;

import platform.PlatformServer;

/**
 * Starts the app as a phone would: the platform stand-in on the port that wan_config names, the
 * launcher activity, the splash running on to the game page, and the page's first call.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URL base = new URL(ConfigUtil.instance().getBaseUrl());
        // The port comes from base_url; URL.getPort yields -1 when that URL names no explicit
        // port.
        PlatformServer server = new PlatformServer(base.getPort(), ConfigUtil.instance().getChannelKey());
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Robolectric.buildActivity(SplashActivity.class, launch).setup();
            Intent next = null;
            // Each pass sleeps 10 ms of real time so background pool threads can progress, then
            // advances the paused main looper by 50 ms to run what they queued. The 200 passes cap
            // the wait at about 2 s real and 10 s of looper time. getNextStartedActivity consumes
            // the intent it returns.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("splash opened: " + next.getComponent().getClassName());
            WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
            WebView webView = web.findViewById(ResourceUtil.getResId("wan_webview"));
            System.out.println("entrance url loaded: " + shadowOf(webView).getLastLoadedUrl());
            // The bridge is fetched under the name the page uses and called directly as page
            // script would; the following idle runs any main-thread work it queued before the last
            // loaded URL is read.
            WebActivity.AndroidForJs page = (WebActivity.AndroidForJs) shadowOf(webView).getJavascriptInterface("AndroidBox");
            page.H5GameMutually("onload", "{}");
            shadowOf(getMainLooper()).idle();
            System.out.println("page receives: " + shadowOf(webView).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
