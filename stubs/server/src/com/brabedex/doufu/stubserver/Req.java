package com.brabedex.doufu.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as handlers see it: method, normalised path, parameters (query and form body, repeated
 * keys kept; a JSON object body gives its top-level fields), cookies and the session's user.
 */
public final class Req {
    private final StubServer server;
    private final HttpExchange ex;
    private final String method;
    private final String path;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    private final Map<String, String> cookies = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<String> setCookies = new ArrayList<>();
    String rest;

    Req(StubServer server, HttpExchange ex, byte[] body) {
        this.server = server;
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = StubServer.normalise(StubServer.rawPath(ex.getRequestURI()));
        parse(ex.getRequestURI().getRawQuery(), query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/json") && !text.trim().isEmpty()) {
            JsonElement el = JsonParser.parseString(text);
            if (el.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    add(form, e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (!text.isEmpty()) {
            parse(text, form);
        }
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String part : h.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
    }

    private static void parse(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(into, decode(k).trim(), decode(v));
        }
    }

    /** multipart/form-data: text parts become form parameters, parts with a file name files. */
    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(name.group(1), bytes);
            else add(form, name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void add(Map<String, List<String>> m, String k, String v) {
        List<String> l = m.get(k);
        if (l == null) m.put(k, l = new ArrayList<>());
        l.add(v);
    }

    public StubServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    public String method() {
        return method;
    }

    public boolean isPost() {
        return "POST".equals(method);
    }

    public String path() {
        return path;
    }

    /** For a prefix route: the path below the prefix ("12" for /post/view/12); else null. */
    public String pathRest() {
        return rest;
    }

    /** The first value of name: form body first, then query; null if absent. */
    public String param(String name) {
        List<String> f = form.get(name);
        if (f != null && !f.isEmpty()) return f.get(0);
        List<String> q = query.get(name);
        if (q != null && !q.isEmpty()) return q.get(0);
        return null;
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** The value as an int; def if absent, empty or not a number. */
    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public boolean has(String name) {
        return param(name) != null;
    }

    /** All values of name (query then form); "tags[]" and "tags" are asked for separately. */
    public List<String> params(String name) {
        List<String> all = new ArrayList<>();
        if (query.containsKey(name)) all.addAll(query.get(name));
        if (form.containsKey(name)) all.addAll(form.get(name));
        return all;
    }

    /** Every parameter name with its values (query then form). */
    public Map<String, List<String>> allParams() {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : query.entrySet()) m.put(e.getKey(), new ArrayList<>(e.getValue()));
        for (Map.Entry<String, List<String>> e : form.entrySet()) {
            List<String> l = m.get(e.getKey());
            if (l == null) m.put(e.getKey(), l = new ArrayList<>());
            l.addAll(e.getValue());
        }
        return Collections.unmodifiableMap(m);
    }

    /** The bytes of an uploaded file part, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** Sets a cookie on the answer (path /, no expiry; an empty value expires it). */
    public void setCookie(String name, String value) {
        if (value == null || value.isEmpty()) {
            setCookies.add(name + "=; Path=/; Max-Age=0");
        } else {
            setCookies.add(name + "=" + value + "; Path=/");
        }
    }

    /** The uid of the session's user, or null when not logged in. */
    public Integer uid() {
        return server.sessionUid(cookie(StubServer.SESSION_COOKIE));
    }

    /** The session's user (from the "users" collection), or null when not logged in. */
    public JsonObject user() {
        Integer uid = uid();
        return uid == null ? null : store().byId("users", uid);
    }

    /** Logs uid in: the answer sets the session cookie. */
    public void login(int uid) {
        server.login(this, uid);
    }

    public void logout() {
        server.logout(this);
    }
}
