package com.brabedex.doufu.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the app's three HTTP stacks (Retrofit ApiClient, HttpUtil/HttpRequestUtil, TFHttpUtil) share:
 * one OkHttp client, one cookie store (one login session), and the one server setting.
 *
 * The setting is the system property "doufu.server" (e.g. http://127.0.0.1:8090). Unset, requests
 * go to the hosts the code names; set, every request goes to that address instead, path and query
 * kept.
 */
public final class NetSession {
    public static final String PROPERTY = "doufu.server";

    private static final List<Cookie> cookies = new ArrayList<>();

    private static final CookieJar COOKIE_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            synchronized (cookies) {
                for (Cookie c : list) {
                    removeNamed(c.name());
                    if (c.expiresAt() > System.currentTimeMillis()) cookies.add(c);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            synchronized (cookies) {
                return new ArrayList<>(cookies);
            }
        }
    };

    /** Sends the request to the configured server when the setting is on. */
    private static final Interceptor REDIRECT = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl target = redirect(request.url());
            if (target != request.url()) request = request.newBuilder().url(target).build();
            return chain.proceed(request);
        }
    };

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .cookieJar(COOKIE_JAR)
            .addInterceptor(REDIRECT)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private NetSession() {
    }

    /** The client every stack sends through. */
    public static OkHttpClient client() {
        return CLIENT;
    }

    /** The configured server address, or null when unset. */
    public static HttpUrl server() {
        String s = System.getProperty(PROPERTY);
        if (s == null || s.trim().isEmpty()) return null;
        return HttpUrl.parse(s.trim());
    }

    /** url with scheme, host and port of the configured server (url itself when unset). */
    public static HttpUrl redirect(HttpUrl url) {
        HttpUrl server = server();
        if (server == null) return url;
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /**
     * Cookies are kept by name for the app's server: the hosts the code names are one server, so a
     * cookie set through one host and stack is sent with every request.
     */
    public static void addCookie(String name, String value) {
        Cookie c = new Cookie.Builder().name(name).value(value).domain("example").path("/").build();
        synchronized (cookies) {
            removeNamed(name);
            cookies.add(c);
        }
    }

    /** The current value of a session cookie, or null. */
    public static String cookie(String name) {
        synchronized (cookies) {
            for (Cookie c : cookies) if (c.name().equals(name)) return c.value();
        }
        return null;
    }

    public static void clearCookies() {
        synchronized (cookies) {
            cookies.clear();
        }
    }

    private static void removeNamed(String name) {
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) if (it.next().name().equals(name)) it.remove();
    }
}
