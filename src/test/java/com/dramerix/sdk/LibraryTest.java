/*
 * Tests the SDK's helper classes without going through page flows. ImageLoader runs against a
 * local HTTP server that counts requests, DesTool against a value encrypted here with DES, and
 * JsonUtils against small JSON strings. The image test checks scaling, rounding, request counts
 * and reuse of a downloaded bitmap after the loader singleton is reset. The save_img test goes
 * through the page bridge.
 */
package com.dramerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.dramerix.sdk.image.ImageLoader;
import com.dramerix.sdk.utils.DesTool;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.SpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LibraryTest extends AppTestBase {

    @Test
    public void imagesLoadScaledRoundAndFromCache() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer images = imageServer(requests);
        try {
            String url = "http://localhost:" + images.getAddress().getPort() + "/banner.png";
            ImageView view = new ImageView(app);
            ImageLoader.getInstance().loadImageView(view, url);
            waitFor(() -> view.getDrawable() != null);
            // The expected height is 50 dp rounded to pixels. At density 1.0 this is (int)(50 +
            // 0.5) = 50; at density 1.5 it is (int)(75.5) = 75.
            int height = (int) (50 * app.getResources().getDisplayMetrics().density + 0.5f);
            assertEquals(height, bitmap(view).getHeight());

            ImageView round = new ImageView(app);
            ImageLoader.getInstance().loadRoundImage(round, url);
            // The round image is set without any wait and the server still counts one request, so
            // it was made from the bitmap already cached for the same URL. It is square and has a
            // transparent corner pixel.
            assertEquals(bitmap(round).getWidth(), bitmap(round).getHeight());
            assertEquals(0, bitmap(round).getPixel(0, 0));
            assertEquals(1, requests.get());
            ImageView roundFromNet = new ImageView(app);
            // The query makes a different URL, which misses the cache, so rounding is also checked
            // on a bitmap fetched from the network.
            ImageLoader.getInstance().loadRoundImage(roundFromNet, url + "?round");
            waitFor(() -> roundFromNet.getDrawable() != null);
            assertEquals(bitmap(roundFromNet).getWidth(), bitmap(roundFromNet).getHeight());
            assertEquals(0, bitmap(roundFromNet).getPixel(0, 0));

            ImageLoader.getInstance().downloadImage(url + "?2");
            waitFor(() -> ImageLoader.getInstance().getMemoryCache().getBitmapFromMemory(url + "?2") != null);
            // With the server gone and the singleton reset, the loads below succeed without
            // waiting, so the ?2 bitmap comes from a cache kept beyond the reset instance.
            images.stop(0);
            set("com.dramerix.sdk.image.ImageLoader", "mInstance", null);
            ImageLoader.getInstance().loadRoundImage(new ImageView(app), url + "?2");
            ImageView cached = new ImageView(app);
            ImageLoader.getInstance().loadImageView(cached, url + "?2");
            assertEquals(height, bitmap(cached).getHeight());
            // A non-zero corner pixel shows that the plain load did not get the round bitmap
            // loaded just before for the same URL.
            assertTrue(bitmap(cached).getPixel(0, 0) != 0);
        } finally {
            // This stop also runs when an assertion fails, so the server never outlives the test.
            images.stop(0);
        }
    }

    @Test
    public void saveImgDownloadsAndSavesToGallery() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer images = imageServer(requests);
        try {
            launchWeb();
            String url = "http://localhost:" + images.getAddress().getPort() + "/qr.png";
            ImageView shown = new ImageView(app);
            ImageLoader.getInstance().loadImageView(shown, url);
            // The picture is first shown once through ImageLoader. The count of 2 below then shows
            // that save_img fetched it again rather than reusing that copy.
            waitFor(() -> shown.getDrawable() != null);
            page("save_img", "{\"url\":\"" + url + "\"}");
            waitFor(() -> "您的帐号信息已截图保存至手机相册！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, requests.get());
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void desToolDecryptsWithChannelKeyOrGivesNull() throws Exception {
        // The expected cipher uses the first eight characters of the stored channel key as its
        // key, since a DES key is eight bytes. Decryption must therefore derive its key from the
        // stored channel key.
        SpUtil.put(SpUtil.CHANNEL_KEY, "dmx2026channelkey");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("dmx2026c".getBytes("UTF-8"), "DES"));
        String secret = Base64.encodeToString(cipher.doFinal("pw123456".getBytes("UTF-8")), Base64.DEFAULT);
        assertEquals("pw123456", DesTool.decrypt(secret));
        // Any Base64 input that does not decrypt gives null rather than an exception.
        assertNull(DesTool.decrypt("bm90IGEgYmxvY2s="));
    }

    public static class Role {
        String name;
        int level;
    }

    @Test
    public void jsonUtilsReadWriteAndDefaults() {
        Role role = JsonUtils.jsonToClass("{\"name\":\"hero\",\"level\":7}", Role.class);
        assertEquals("hero", role.name);
        assertEquals(7, role.level);
        String json = "{\"a\":\"x\",\"n\":3,\"b\":true}";
        assertEquals("x", JsonUtils.getStringValue(json, "a"));
        // Missing keys give null, 0 and false, and text that is not JSON gives false instead of
        // throwing.
        assertNull(JsonUtils.getStringValue(json, "missing"));
        assertEquals(3, JsonUtils.getIntValue(json, "n"));
        assertEquals(0, JsonUtils.getIntValue(json, "missing"));
        assertTrue(JsonUtils.getBooleanValue(json, "b"));
        assertEquals(false, JsonUtils.getBooleanValue("not json", "b"));
        // The map is written as compact JSON with no spaces.
        assertEquals("{\"k\":\"v\"}", JsonUtils.mapToJsonString(Collections.singletonMap("k", "v")));
    }

    private static Bitmap bitmap(ImageView view) {
        // Throws a ClassCastException if the loader set a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Serves the splash placeholder (64 x 64) at any path. */
    private HttpServer imageServer(AtomicInteger requests) throws Exception {
        byte[] png;
        try (InputStream is = app.getAssets().open("splash_images/splash_1.png")) {
            png = is.readAllBytes();
        }
        // Port 0 lets the system choose a free port, which tests read back through getAddress().
        HttpServer images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        images.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(png);
            }
        });
        images.start();
        return images;
    }
}
