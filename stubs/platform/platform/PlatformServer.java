/*
 * Stand-in for the game's platform server (accounts and pay), which can't be had here: a small HTTP
 * server on this machine for the example and the tests, answering what RequestHelper sends.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {
    public static final String CALLBACK_PATH = "/ysdk/paycallback";

    private final HttpServer server;
    private final String channelKey;
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** order id to paid */
    public final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    /** what pay init answers for can_switch and is_pay_success */
    public volatile String canSwitch = "0";
    public volatile boolean paySuccess = false;

    public PlatformServer(int port, String channelKey) throws Exception {
        this.channelKey = channelKey;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ysdk/login", this::login);
        server.createContext("/passysdk/login", this::login);
        server.createContext("/ysdk/payinit", this::payInit);
        server.createContext(CALLBACK_PATH, this::payCallback);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws java.io.IOException {
        JSONObject body = signedBody(exchange);
        if (body == null) {
            return;
        }
        String uid = body.optString("ysdk_uid");
        if (uid.isEmpty() || body.optString("ysdk_token").isEmpty()) {
            answer(exchange, 400, "ysdk_uid and ysdk_token are required");
            return;
        }
        try {
            JSONObject account = accounts.computeIfAbsent(uid, k -> newAccount());
            String userid = account.getString("userid");
            String tstamp = String.valueOf(System.currentTimeMillis() / 1000);
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JSONObject result = new JSONObject();
            result.put("userid", userid);
            result.put("tstamp", tstamp);
            result.put("sign", md5(userid + tstamp + channelKey));
            result.put("token", token);
            result.put("username", account.getString("username"));
            result.put("password", encrypt(account.getString("password")));
            answer(exchange, 200, result.toString());
        } catch (Exception e) {
            answer(exchange, 500, String.valueOf(e.getMessage()));
        }
    }

    private JSONObject newAccount() {
        try {
            JSONObject account = new JSONObject();
            String userid = String.valueOf(100000 + accounts.size());
            account.put("userid", userid);
            account.put("username", "u" + userid);
            account.put("password", UUID.randomUUID().toString().substring(0, 8));
            return account;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void payInit(HttpExchange exchange) throws java.io.IOException {
        JSONObject body = signedBody(exchange);
        if (body == null) {
            return;
        }
        if (!tokens.contains(body.optString("token"))) {
            answer(exchange, 400, "unknown token");
            return;
        }
        try {
            String orderId = UUID.randomUUID().toString().replace("-", "");
            orders.put(orderId, false);
            JSONObject result = new JSONObject();
            result.put("order_id", orderId);
            result.put("callback_url", "http://localhost:" + server.getAddress().getPort() + CALLBACK_PATH);
            result.put("can_switch", canSwitch);
            result.put("is_pay_success", paySuccess);
            answer(exchange, 200, result.toString());
        } catch (Exception e) {
            answer(exchange, 500, String.valueOf(e.getMessage()));
        }
    }

    private void payCallback(HttpExchange exchange) throws java.io.IOException {
        try {
            String orderId = new JSONObject(read(exchange)).optString("order_id");
            if (!orders.containsKey(orderId)) {
                answer(exchange, 400, "unknown order");
                return;
            }
            orders.put(orderId, true);
            answer(exchange, 200, "{\"result\":\"ok\"}");
        } catch (Exception e) {
            answer(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    /** The JSON body when its sign (MD5 of body and channel key) is right; else answers 400 and gives null. */
    private JSONObject signedBody(HttpExchange exchange) throws java.io.IOException {
        String body = read(exchange);
        String query = exchange.getRequestURI().getRawQuery();
        String sign = query != null && query.startsWith("sign=") ? query.substring(5) : "";
        try {
            if (sign.equals(md5(body + channelKey))) {
                return new JSONObject(body);
            }
        } catch (Exception e) {
            answer(exchange, 400, "bad body: " + e.getMessage());
            return null;
        }
        answer(exchange, 400, "sign error");
        return null;
    }

    private String encrypt(String text) throws Exception {
        byte[] key = new byte[8];
        byte[] keyBytes = channelKey.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, key, 0, Math.min(8, keyBytes.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String read(HttpExchange exchange) throws java.io.IOException {
        InputStream is = exchange.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        is.transferTo(bos);
        return bos.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
