/*
 * Builds two Retrofit services over the same OkHttp base client. The first marks responses as
 * cacheable and stores them on disk when a request carries the cache header. The second strips
 * that header and never marks anything cacheable. getInstance creates the object lazily and only
 * once, and getService picks one of the two services through a one-shot flag.
 */
package com.brabedex.doufu.net.retrofit.api;

import android.content.Context;

import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.net.NetSession;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of ApiServer. It shares the OkHttp client (cookies, server setting) with the
 * other stacks. A method annotated with the header "DoufuCache:&lt;seconds&gt;" is answered from a
 * disk cache for that long; setUseCache(false) makes the next service taken from this client skip
 * the cache.
 */
public class ApiClient {
    private static ApiClient instance;

    private final ApiServer cachedService;
    private final ApiServer directService;
    private boolean useCache = true;

    private ApiClient() {
        OkHttpClient base = NetSession.client();
        // A network interceptor sees the server response before OkHttp's cache decides whether to
        // store it, so the rewritten Cache-Control is what the cache acts on.
        OkHttpClient.Builder cached = base.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String seconds = request.header(ApiServer.CACHE_KEY);
                // Requests without the header pass through unchanged, so only the server's own
                // headers decide whether they are cached.
                if (seconds == null) return chain.proceed(request);
                Response response = chain.proceed(request.newBuilder().removeHeader(ApiServer.CACHE_KEY).build());
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + seconds.trim())
                        .build();
            }
        });
        Context context = WeMediaApplication.applicationContext;
        // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. If the application context is still
        // null here, nothing is ever stored, and that stays true for the life of the singleton.
        if (context != null) cached.cache(new Cache(new File(context.getCacheDir(), "http"), 10L * 1024 * 1024));
        // An application interceptor strips the header before anything else runs, so direct
        // requests never get the rewritten max-age.
        OkHttpClient direct = base.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().removeHeader(ApiServer.CACHE_KEY).build());
            }
        }).build();
        cachedService = create(cached.build());
        directService = create(direct);
    }

    private static ApiServer create(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(ApiServer.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiServer.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    /** false: the next service taken (getService/getApiService) does not use the cache. */
    public synchronized ApiClient setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public synchronized ApiServer getService() {
        // The reset means setUseCache(false) covers exactly one call:
        // setUseCache(false).getService() returns directService, and the next getService() returns
        // cachedService again.
        ApiServer s = useCache ? cachedService : directService;
        useCache = true;
        return s;
    }

    public ApiServer getApiService() {
        return getService();
    }
}
