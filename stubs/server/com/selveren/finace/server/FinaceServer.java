// Stand-in server replacement for tests; start: FinaceServer.start(port) in-process, or `java com.selveren.finace.server.FinaceServer [port]` on the test classpath.
package com.selveren.finace.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The platform's server for tests: every command is a form POST to {@link #API} with the field
 * {@code command}; a few absolute URLs are routed by path. State lives in memory, loaded from
 * finace-seed.json beside this class. Depository pages stay pending until {@link #completePending}.
 */
public final class FinaceServer implements HttpHandler {

    public static final String API = "/api/security/standard/v1";

    private final HttpServer http;
    private final FinaceState state;
    private final byte[] pdf;
    private byte[] png;

    private FinaceServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new FinaceState(new String(read(FinaceServer.class.getResourceAsStream("finace-seed.json")), StandardCharsets.UTF_8), baseUrl());
        pdf = read(FinaceServer.class.getResourceAsStream("contract.pdf"));
        http.createContext("/", this);
        http.start();
    }

    public static FinaceServer start(int port) throws IOException {
        return new FinaceServer(port);
    }

    public static void main(String[] args) throws IOException {
        FinaceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("finace server at " + s.baseUrl() + API + "  (-Dfinace.server=" + s.baseUrl() + ")");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued to a mobile, or null. */
    public String lastSmsCode(String mobile) {
        return state.lastSmsCode(mobile);
    }

    /**
     * Completes (pays) the pending depository operation with that id, or the latest pending one of
     * that kind: open, bindcard, recharge, withdraw, applybid, buycredit, setpwd, signtransfer,
     * signautobid. Optional name/value pairs fill what the page would ask (open: name, idNumber,
     * cardNo, mobile; bindcard: cardNo, mobile). Returns the operation id; throws
     * IllegalStateException when nothing is pending or the operation cannot be applied.
     */
    public String completePending(String idOrKind, String... fields) {
        return state.complete(idOrKind, fields);
    }

    /** Sets the reply of the version check (e.g. "1.1", "1.0"). */
    public void setVersion(String maxVersion, String minVersion) {
        synchronized (state) {
            state.db.getJSONObject("config").fluentPut("maxVersion", maxVersion).put("minVersion", minVersion);
        }
    }

    /** Fixes the clock of the time-of-day rules (large-withdrawal hours) at millis; 0 = the system clock. */
    public void setTime(long millis) {
        synchronized (state) {
            state.fixedTime = millis;
        }
    }

    /** The depository operations (id, kind, userId, status PENDING|SUCCESSFUL|FAILED, params). */
    public List<JSONObject> operations() {
        synchronized (state) {
            return state.rows("ops", o -> true);
        }
    }

    /** A user record (live state) by mobile, or null. */
    public JSONObject user(String mobile) {
        synchronized (state) {
            return state.one("users", "mobile", mobile);
        }
    }

    /** A recharge limit record (live state) by bank, e.g. "ICBC", or null. */
    public JSONObject limit(String bank) {
        synchronized (state) {
            return state.one("limits", "bank", bank);
        }
    }

    /** A loan record (live state) by loanId, or null. */
    public JSONObject loan(String loanId) {
        synchronized (state) {
            return state.one("loans", "loanId", loanId);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = read(ex.getRequestBody());
            String path = ex.getRequestURI().getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (type != null && type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
            else form(new String(body, StandardCharsets.UTF_8), p);
            if (path.endsWith(API)) {
                send(ex, 200, "application/json", state.run(p.get("command"), p).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/check/v1/switch") || path.endsWith("/check/v1/version")) {
                JSONObject c = state.db.getJSONObject("config");
                Object data = path.endsWith("switch") ? c.get("riskSwitch") : FinaceState.obj("maxVersion", c.get("maxVersion"), "minVersion", c.get("minVersion"));
                send(ex, 200, "application/json", FinaceState.ok(data).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/contract/")) {
                send(ex, 200, "text/html; charset=utf-8", state.contract(p).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/rockpay/page/")) {
                send(ex, 200, "text/html; charset=utf-8", state.opPage(path.substring(14)).getBytes(StandardCharsets.UTF_8));
            } else if (state.files.containsKey(path)) {
                send(ex, 200, "image/png", state.files.get(path));
            } else if (path.endsWith(".pdf") || path.endsWith(".apk")) {
                send(ex, 200, path.endsWith(".pdf") ? "application/pdf" : "application/vnd.android.package-archive", pdf);
            } else if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                send(ex, 200, "image/png", png());
            } else {
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset='utf-8'><title>" + path + "</title></head><body><h3>"
                        + path + "</h3><p>" + p + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0x3F88E8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) throw new IOException("resource missing beside FinaceServer");
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text fields of a multipart/form-data body. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6)), v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            p.put(new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                    new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
