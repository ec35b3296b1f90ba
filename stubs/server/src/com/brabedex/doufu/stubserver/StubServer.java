/*
 * Server stand-in: a small working replacement of the app's own server (every "*.example" host the
 * app names), for the tests and for running the app locally. JDK HttpServer + Gson.
 *
 * It answers on one loopback port whatever host the app's URL named: the app sends every request
 * there when the system property "doufu.server" holds this server's address (http://127.0.0.1:PORT).
 * State lives in memory (Store), loaded from the seed files stubs/server/data/seed/*.json; every
 * answer is computed from that state and the request. Each area registers its paths in its own
 * class (CoreApi, AccountApi, NovelApi, ...). Verification codes "sent" by SMS or mail are printed
 * to stdout.
 *
 * Run alone: java -cp <classes>:gson.jar com.brabedex.doufu.stubserver.StubServer [port]
 */
package com.brabedex.doufu.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Answers one request. Return a JsonElement, a Reply, or any object (serialised by Gson). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A raw answer: HTTP status, content type and body. */
    public static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        public Reply(int code, String contentType, String body) {
            this(code, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static final String SESSION_COOKIE = "DOUFU_SESSION";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer current;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final SecureRandom random = new SecureRandom();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer() {
        CoreApi.register(this);
        AccountApi.register(this);
        NovelApi.register(this);
        CommentApi.register(this);
        StoryApi.register(this);
        CoinApi.register(this);
        HomeApi.register(this);
        LegacyApi.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with fresh state. */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        current = s;
        s.log("stub server listening on " + s.address());
        return s;
    }

    /** The server started last (handlers may need it for codes and sessions). */
    public static StubServer current() {
        return current;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (current == this) current = null;
    }

    public Store store() {
        return store;
    }

    /** Back to the seed state: data, sessions and codes. */
    public synchronized void reset() {
        store.reset();
        sessions.clear();
        codes.clear();
        log.clear();
    }

    // ---- routing ----

    /**
     * The request's path as sent: a request line "GET //cps/mine" would otherwise read as host
     * "cps" with path "/mine".
     */
    static String rawPath(java.net.URI uri) {
        String s = uri.toString();
        int cut = s.length();
        for (char c : new char[]{'?', '#'}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < cut) cut = i;
        }
        s = s.substring(0, cut);
        if (s.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
            int slash = s.indexOf('/', s.indexOf("://") + 3);
            s = slash < 0 ? "/" : s.substring(slash);
        }
        return s;
    }

    /** Adds a path (any method). The path is normalised like the requests'. */
    public void route(String path, Handler handler) {
        String key = normalise(path);
        if (routes.containsKey(key)) throw new IllegalStateException("path registered twice: " + key);
        routes.put(key, handler);
    }

    /**
     * Adds every path below prefix (prefix + "/..."), for paths that carry an id, e.g.
     * "/post/view" for /post/view/12; the handler reads the rest with Req.pathRest(). An exact
     * route wins over a prefix, a longer prefix over a shorter one; "/" takes what no other does.
     */
    public void routePrefix(String prefix, Handler handler) {
        String key = normalise(prefix);
        if (prefixRoutes.containsKey(key)) throw new IllegalStateException("prefix registered twice: " + key);
        prefixRoutes.put(key, handler);
    }

    /** Adds several paths for one handler (a path that the app writes in more than one form). */
    public void route(String[] paths, Handler handler) {
        for (String p : paths) route(p, handler);
    }

    /**
     * The path as the server matches it: doubled slashes are one, a leading /index.php and a
     * trailing slash are dropped.
     */
    public static String normalise(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) p = "/" + p;
        if (p.equals("/index.php") || p.startsWith("/index.php/")) p = p.substring("/index.php".length());
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? "/" : p;
    }

    // ---- sessions and codes ----

    /** Starts a session for uid; the answer carries its cookie. */
    public synchronized String login(Req req, int uid) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        sessions.put(token, uid);
        req.setCookie(SESSION_COOKIE, token);
        return token;
    }

    public synchronized void logout(Req req) {
        String token = req.cookie(SESSION_COOKIE);
        if (token != null) sessions.remove(token);
        req.setCookie(SESSION_COOKIE, "");
    }

    synchronized Integer sessionUid(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** "Sends" a 6-digit code to target (a phone or mail address): prints it to the log. */
    public synchronized String sendCode(String target) {
        return sendCode(target, 6);
    }

    /** "Sends" a code of that many digits to target: prints it to the log. */
    public synchronized String sendCode(String target, int digits) {
        int bound = (int) Math.pow(10, digits);
        String code = String.format("%0" + digits + "d", random.nextInt(bound));
        codes.put(target, code);
        log("code for " + target + ": " + code);
        return code;
    }

    /** True if code is the last one sent to target; a matching code is used up. */
    public synchronized boolean checkCode(String target, String code) {
        String sent = codes.get(target);
        if (sent == null || !sent.equals(code)) return false;
        codes.remove(target);
        return true;
    }

    /** The last code sent to target (for tests, which read the log). */
    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[stubserver] " + line);
    }

    public List<String> logLines() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = null;
        try {
            byte[] body = readAll(ex.getRequestBody());
            req = new Req(this, ex, body);
            String path = req.path();
            Handler h = routes.get(path);
            if (h == null) {
                String best = null;
                for (String prefix : prefixRoutes.keySet()) {
                    if (path.startsWith(under(prefix)) && (best == null || prefix.length() > best.length())) best = prefix;
                }
                if (best != null) {
                    h = prefixRoutes.get(best);
                    req.rest = path.substring(under(best).length());
                }
            }
            if (h == null) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                reply = new Reply(404, "application/json; charset=utf-8",
                        Json.fail(404, "no such path: " + path).toString());
            } else {
                Object result;
                synchronized (this) {
                    result = h.handle(req);
                }
                reply = toReply(result);
                log(ex.getRequestMethod() + " " + path + " -> " + reply.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json; charset=utf-8",
                    Json.fail(500, "server error: " + e).toString());
        }
        if (req != null) {
            for (String c : req.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** What a path below prefix starts with: prefix + "/" ("/" for the root prefix). */
    private static String under(String prefix) {
        return prefix.equals("/") ? "/" : prefix + "/";
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) return (Reply) result;
        String json = result instanceof JsonElement ? GSON.toJson((JsonElement) result) : GSON.toJson(result);
        return new Reply(200, "application/json; charset=utf-8", json);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server alone: argument = port (default 8090). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer s = start(port);
        System.out.println("Set -Ddoufu.server=" + s.address() + " for the app. Ctrl-C stops.");
        Thread.currentThread().join();
    }
}
