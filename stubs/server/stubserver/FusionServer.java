/*
 * Stand-in for the fusion server, the SDK's own back end (not to be had): a small HTTP server on
 * loopback answering the endpoints the jobs call, with real state, checking each request's sign
 * with the app key of its registry (apps.properties beside this file) and the SDK's algorithm.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FusionServer {

    /** The port that MGFUSION_URL of the shipped settings names. */
    public static final int PORT = 18080;

    private static FusionServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** The apps it knows: appId=appKey. */
    public final Properties apps = new Properties();
    /** Every request that passed the checks, oldest first: path and its parameters. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** The extension JSON the config reply hands out. */
    public volatile String extension = "{\"areaId\":\"1\",\"serverName\":\"stand-in\"}";
    /** The exit status the config reply hands out (Coordinator.requestExit: -1, 0 or 1). */
    public volatile int exitPersuade = 1;

    private FusionServer() throws IOException {
        try (InputStream in = FusionServer.class.getResourceAsStream("apps.properties")) {
            apps.load(in);
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (java.net.BindException busy) {
            // Another server has the port (a second run on this machine): take a free one.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        http = server;
        registerInit();
        UserEndpoints.register(this);
        PlacardEndpoints.register(this); // after the config and login endpoints, which it extends
        ReportEndpoints.register(this);
        http.createContext("/", this::handle);
        OrderEndpoints.register(this);
        http.start();
    }

    /** Starts the server once per process and returns it. */
    public static synchronized FusionServer start() throws IOException {
        if (running == null) {
            running = new FusionServer();
        }
        return running;
    }

    /** The base URL it answers on. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The requests to one path that passed the checks. */
    public List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> r : requests) {
                if (path.equals(r.get("_path"))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parseForm(query == null ? body : query + "&" + body);
        JSONObject reply;
        try {
            reply = answer(path, params);
        } catch (Exception e) {
            reply = result(500, "server error: " + e);
        }
        System.out.println("[server] " + path + " -> " + reply.optInt("code"));
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws Exception {
        String appKey = apps.getProperty(String.valueOf(params.get("appId")));
        if (appKey == null) {
            return result(1001, "unknown app");
        }
        if (!sign(params, appKey).equals(params.get("sign"))) {
            return result(1002, "bad sign");
        }
        params.put("_path", path);
        requests.add(params);
        Endpoint endpoint = endpoints.get(path);
        return endpoint != null ? endpoint.answer(params, appKey) : result(404, "no such endpoint: " + path);
    }

    /** One path's answer to a request that passed the checks. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> params, String appKey) throws Exception;
    }

    /** Answers a path; each job's endpoints are registered in the constructor. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The answer registered for a path, for another file to extend it. */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** Serves what a browser asks for (no app, no sign) under a path. */
    public void page(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext("/" + path, handler);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private void registerInit() {
        on("fusion/sdk/init/config", (params, appKey) -> result(0, "ok").put("data", new JSONObject()
                .put("time", String.valueOf(now()))
                .put("enableLogging", 1)
                .put("exitPersuade", exitPersuade)
                .put("extension", extension)));
        on("fusion/sdk/order/getTime", (params, appKey) -> result(0, "ok").put("data", new JSONObject().put("time", now())));
    }

    static JSONObject result(int code, String msg) {
        return new JSONObject(Map.of("code", code, "msg", msg));
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new TreeMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The SDK's sign: "k=v&" in key order (sign left out), then "key=APPKEY", encrypted, lowercase. */
    static String sign(Map<String, String> params, String appKey) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().startsWith("_")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(appKey);
        return encrypt(sb.toString(), appKey);
    }

    private static Cipher cipher(int mode, String appKey) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(d, 0, 16, "AES"), new IvParameterSpec(d, 16, 16));
        return cipher;
    }

    /** The SDK's Cryptography: AES-128/CBC keyed by SHA-256 of the app key, lowercase hex. */
    static String encrypt(String text, String appKey) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher(Cipher.ENCRYPT_MODE, appKey).doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String decrypt(String hex, String appKey) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, appKey).doFinal(data), StandardCharsets.UTF_8);
    }
}
