/*
 * Stand-in for the four back-ends (FT, SIM, DaldaRa, BelvaZo) that can't be had here: one small HTTP server on 127.0.0.1
 * doing their work for real. It issues tokens and order numbers and keeps them, refuses tokens it did not issue and wrong
 * signs, and keeps each user's age (0 = not real-named), device and play seconds for the anti-addiction answers.
 * The path decides and the host is ignored. The SIM hosts are HTTPS: startForSdk makes them a certificate with keytool,
 * has this JVM trust it, serves them over TLS and reaches that through a CONNECT proxy set as the HTTPS proxy.
 */
package com.standin;

import com.belvazo.msdk.api.RequestManager;
import com.daldara.game.sdk.SdkManager;
import com.ft.sdk.http.api.HttpApiConfig;
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public volatile String ftPayRoute = "0";
    public volatile int interval = 60, guestLimit = 3600, minorLimit = 5400;
    public volatile boolean authForce = false;
    /** path -> what a failing gateway in front of the back-end answers instead (502); an empty body drops the connection */
    public final Map<String, String> gateway = new ConcurrentHashMap<>();

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> keys = new ConcurrentHashMap<>(), cchids = new ConcurrentHashMap<>();
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();          // token -> {kind, appid, uid}
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>(); // order no -> its params
    private final Map<String, int[]> users = new ConcurrentHashMap<>();               // uid -> {age, device s, play s}
    private final AtomicLong seq = new AtomicLong(100000);
    private HttpServer server;
    private ExecutorService pool;

    public static BackendServer start() {
        BackendServer s = new BackendServer();
        s.server = must(() -> HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), null);
        s.server.setExecutor(s.pool = Executors.newCachedThreadPool());
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** start() with the FT/SIM app (assets) and the game's DaldaRa app; points the address settings and the proxy at it. */
    public static BackendServer startForSdk(String gameAppid, String gameAppkey) {
        String appid = asset("ht_channel.json").get("appid").getAsString(), appkey = asset("key_bean.json").get("appkey").getAsString();
        BackendServer s = start();
        s.addApp(appid, appkey);
        s.addApp(gameAppid, gameAppkey);
        HttpApiConfig.baseUrl = s.url();
        SdkManager.serverUrl = s.url();
        RequestManager.baseUrl = s.url();
        s.startTls();
        return s;
    }

    private void startTls() {
        Path ks = must(() -> Files.createTempDirectory("standin"), null).resolve("sim.p12");
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), pass = "standin";
        must(() -> new ProcessBuilder(keytool, "-genkeypair", "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", pass,
                "-alias", "sim", "-keyalg", "EC", "-dname", "CN=sdkapi.51simo.com", "-validity", "2",
                "-ext", "SAN=dns:sdkapi.51simo.com,dns:channel.51simo.com").inheritIO().start().waitFor(), null);
        System.setProperty("javax.net.ssl.trustStore", ks.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", pass);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsServer tls = must(() -> {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) {
                store.load(in, pass.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer h = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            h.setHttpsConfigurator(new HttpsConfigurator(ssl));
            return h;
        }, null);
        tls.setExecutor(pool);
        tls.createContext("/", this::handle);
        tls.start();
        ServerSocket proxy = must(() -> new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), null);
        pool.execute(() -> {
            while (!proxy.isClosed()) {
                Socket c = must(proxy::accept, null);
                pool.execute(() -> tunnel(c, tls.getAddress().getPort()));
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
    }

    /** A CONNECT request: whatever host it names, its bytes go to the TLS server. */
    private void tunnel(Socket c, int port) {
        try (c; Socket t = new Socket(InetAddress.getLoopbackAddress(), port)) {
            InputStream in = c.getInputStream();
            for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == '\r' || b == '\n' ? n + 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            pool.execute(() -> {
                try {
                    in.transferTo(t.getOutputStream());
                    t.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            t.getInputStream().transferTo(c.getOutputStream());
        } catch (Exception ignored) {
        }
    }

    public String url() { return "http://127.0.0.1:" + port(); }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public void addApp(String appid, String appkey) {
        keys.put(appid, appkey);
        cchids.putIfAbsent(appid, String.valueOf(2001 + cchids.size()));
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceAll("(.)/$", "$1"), down = gateway.get(path);
        try {
            if (down != null) {
                if (!down.isEmpty()) reply(x, 502, down);
                return;
            }
            reply(x, 200, route(path, params(x)));
        } catch (Refuse r) {
            String msg = r.getMessage();
            if (r.code != 0) reply(x, r.code, m("msg", msg));
            else if (path.startsWith("/ft/")) reply(x, 403, m("msg", msg));
            else if (path.startsWith("/daldara/")) reply(x, 200, m("code", 1, "msg", msg));
            else if (path.startsWith("/belvazo/")) reply(x, 200, m("state", 0, "msg", msg));
            else reply(x, 200, m("code", "403", "msg", msg));
        } catch (Exception e) {
            reply(x, 500, m("msg", String.valueOf(e)));
        } finally {
            x.close();
        }
    }

    private Object route(String path, Map<String, String> p) throws Exception {
        String appid = p.getOrDefault("appid", ""), token = p.get("token");
        switch (path) {
            case "/ft/login": {
                signed(p);
                JsonObject d = must(() -> JsonParser.parseString(p.get("data")).getAsJsonObject(), "bad data");
                String uid = must(() -> d.get("game_uin").getAsString(), "no game_uin");
                need(!must(() -> d.get("token").getAsString(), "no token").isEmpty() && !uid.isEmpty(), "empty token or game_uin");
                user(uid, 0);
                return m("login_token", issue("ft", appid, uid), "appid", appid, "cchid", cchids.get(appid), "uid", uid);
            }
            case "/ft/order": {
                signed(p);
                String no = order("FT", p), flag = GSON.toJson(m("flag", ftPayRoute));
                return m("m_order_no", no, "cch_data", GSON.toJson(m("m_order_no", no, "dmoney", p.get("dmoney"), "product_id",
                        p.get("product_id"))), "cdata", Base64.getEncoder().encodeToString(flag.getBytes(UTF_8)));
            }
            case "/ft/cashier": {
                String no = p.getOrDefault("order", "");
                if (!no.startsWith("FT") || !orders.containsKey(no)) throw new Refuse(404, "unknown order");
                return page("收银台", "<p>订单 " + no + "</p><button id=\"pay\" onclick=\"window.ftsdk.paySuccess()\">支付</button>"
                        + "<button id=\"fail\" onclick=\"window.ftsdk.payFail()\">支付失败</button>"
                        + "<button id=\"close\" onclick=\"window.ftsdk.payClose()\">关闭</button>");
            }
            case "/user/v1/login": {
                String uid = tok(token, "ft", appid)[2];
                need(cchids.get(appid).equals(p.get("cchid")), "unknown cchid");
                return m("code", "200", "data", m("login_token", issue("sim", appid, uid), "appid", appid, "cchid", p.get("cchid"),
                        "openid", uid));
            }
            case "/user/v1/token/verify":
            case "/v1/auth/info": {
                signed(p);
                String uid = tok(p.get("access_token"), "sim", appid)[2];
                return m("code", "200", "data", path.startsWith("/v1/") ? m("age", String.valueOf(user(uid, 0)[0])) : m("openid", uid));
            }
            case "/pay/v1/order":
                tok(p.get("access_token"), "sim", null);
                return m("code", "200", "data", m("moid", order("SIM", p)));
            case "/daldara/login": {
                signed(p);
                String uid = p.getOrDefault("channel_user_id", "");
                need(!uid.isEmpty(), "empty channel_user_id");
                int age = must(() -> Integer.parseInt(p.getOrDefault("channel_user_age", "0")), "bad channel_user_age");
                return m("code", 0, "data", m("token", issue("dr", appid, uid), "age", user(uid, age)[0]));
            }
            case "/daldara/order":
                signed(p);
                tok(token, "dr", appid);
                return m("code", 0, "data", m("order_num", order("DR", p)));
            case "/belvazo/verify": {
                String[] t = tok(p.get("uid"), "dr", null);
                return m("state", 1, "data", m("uid", t[2], "uname", "user" + t[2], "token", issue("bz", t[1], t[2])));
            }
            case "/belvazo/order": {
                int age = user(tok(token, "bz", null)[2], 0)[0];
                String no = order("BZ", p);
                Map<String, Object> d = m("moid", no, "ext", no);
                if (age == 0) d.put("auth", auth(token, age));
                else if (age < 18) d.put("addiction", m("allow", 0, "toast", "根据国家规定，未成年人不能充值"));
                return m("state", 1, "data", d);
            }
            case "/belvazo/auth/config":
                return m("state", 1, "data", auth(token, user(tok(token, "bz", null)[2], 0)[0]));
            case "/belvazo/auth/device":
            case "/belvazo/auth/user": {
                int[] u = user(tok(token, "bz", null)[2], 0);
                int age, secs;
                boolean dev = path.endsWith("device");
                synchronized (u) {
                    age = u[0];
                    secs = u[dev ? 1 : 2] += interval;
                }
                int show = dev ? (age == 0 && secs >= guestLimit ? 1 : 0) : (age > 0 && age < 18 && secs >= minorLimit ? 1 : 0);
                return m("state", 1, "data", dev ? m("need_stop", age > 0 ? 1 : 0, "url", authUrl(token), "show", show, "focus", show)
                        : m("need_stop", age >= 18 ? 1 : 0, "url", url() + "/belvazo/auth/notice", "show", show, "focus", 1));
            }
            case "/belvazo/auth/page": {
                String[] t = token == null ? null : tokens.get(token);
                if (t == null || !t[0].equals("bz")) throw new Refuse(404, "unknown token");
                return page("实名认证", "<form id=\"f\" onsubmit=\"return go()\">姓名 <input name=\"name\"><br>身份证号 "
                        + "<input name=\"idcard\" maxlength=\"18\"><br><button>提交</button></form><p id=\"m\"></p><script>function go(){"
                        + "var e=document.getElementById('f').elements,x=new XMLHttpRequest();x.open('POST','/belvazo/auth/submit');"
                        + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){"
                        + "var r=JSON.parse(x.responseText);if(r.state==1)window.belvazo.onResult('0','ok');"
                        + "else document.getElementById('m').textContent=r.msg;};x.send('token=" + token + "&name='+"
                        + "encodeURIComponent(e['name'].value)+'&idcard='+encodeURIComponent(e['idcard'].value));return false;}</script>");
            }
            case "/belvazo/auth/submit": {
                int[] u = user(tok(token, "bz", null)[2], 0);
                String id = p.getOrDefault("idcard", "");
                need(!p.getOrDefault("name", "").trim().isEmpty(), "empty name");
                need(id.matches("\\d{17}[\\dXx]"), "bad idcard");
                LocalDate birth = must(() -> LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), "bad birth date");
                need(!birth.isAfter(LocalDate.now()), "bad birth date");
                synchronized (u) {
                    u[0] = Math.max(1, Period.between(birth, LocalDate.now()).getYears());
                }
                return m("state", 1);
            }
            case "/belvazo/auth/notice":
                return page("防沉迷提示", "<p>根据国家规定，未成年人今日游戏时间已用完，请下线休息。</p>"
                        + "<button id=\"exit\" onclick=\"window.belvazo.onResult('0','exit')\">退出游戏</button>");
            default:
                throw new Refuse(404, "no such path");
        }
    }

    private Map<String, Object> auth(String token, int age) {
        int named = age > 0 ? 1 : 0;
        return m("need_auth", 1 - named, "url", authUrl(token), "force", authForce ? 1 : 0, "accumulate", 1 - named,
                "interval", interval, "addiction", age < 18 ? 1 : 0, "recharge", named);
    }

    private String authUrl(String token) { return url() + "/belvazo/auth/page?token=" + token; }

    /** Refuses unless appid is known, tm is there and sign is the spec's MD5 sign with the app's key. */
    private void signed(Map<String, String> p) throws Exception {
        String key = keys.get(p.getOrDefault("appid", ""));
        need(key != null, "unknown app");
        need(p.containsKey("tm"), "no tm");
        StringBuilder b = new StringBuilder();
        new TreeMap<>(p).forEach((k, v) -> b.append(k.equals("sign") ? "" : k + "=" + v + "&"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(b.append(key).toString().getBytes(UTF_8));
        need(String.format("%032x", new BigInteger(1, md5)).equals(p.get("sign")), "wrong sign");
    }

    private String issue(String kind, String appid, String uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new String[]{kind, appid, uid});
        return t;
    }

    /** The token's {kind, appid, uid}; refuses a token not issued as that kind (and for that appid unless null). */
    private String[] tok(String token, String kind, String appid) {
        String[] t = token == null ? null : tokens.get(token);
        need(t != null && t[0].equals(kind) && (appid == null || appid.equals(t[1])), "invalid token");
        return t;
    }

    private String order(String prefix, Map<String, String> p) {
        String no = prefix + seq.incrementAndGet();
        orders.put(no, p);
        return no;
    }

    private int[] user(String uid, int age) { return users.computeIfAbsent(uid, k -> new int[]{age, 0, 0}); }

    private static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        String type = x.getRequestHeaders().getFirst("Content-Type"), body = new String(x.getRequestBody().readAllBytes(), UTF_8);
        for (String s : new String[]{x.getRequestURI().getRawQuery(), type != null
                && type.startsWith("application/x-www-form-urlencoded") ? body : null}) {
            for (String kv : s == null ? new String[0] : s.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    private static void reply(HttpExchange x, int code, Object body) throws IOException {
        boolean html = body instanceof String;
        byte[] b = (html ? (String) body : GSON.toJson(body)).getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static JsonObject asset(String name) {
        return must(() -> JsonParser.parseString(Files.readString(Path.of("src/main/assets", name))).getAsJsonObject(), null);
    }

    private interface Call<T> { T get() throws Exception; }

    /** f's value; when f throws: a refusal (msg), or an IllegalStateException when msg is null. */
    private static <T> T must(Call<T> f, String msg) {
        try {
            return f.get();
        } catch (Exception e) {
            throw msg == null ? new IllegalStateException(e) : new Refuse(0, msg);
        }
    }

    private static void need(boolean ok, String msg) { if (!ok) throw new Refuse(0, msg); }

    /** A refused request: code 0 answers in the back-end's own way, else with that HTTP code. */
    private static class Refuse extends RuntimeException {
        final int code;
        Refuse(int code, String msg) { super(msg); this.code = code; }
    }
}
