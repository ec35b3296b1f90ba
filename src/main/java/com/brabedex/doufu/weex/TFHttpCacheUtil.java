package com.brabedex.doufu.weex;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the last answers that name a cache key ("cache_key"), for pages that show them again before
 * their own request returns.
 */
public final class TFHttpCacheUtil {
    private static final int MAX = 32;
    private static final Map<String, JSONObject> CACHE = new LinkedHashMap<String, JSONObject>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, JSONObject> eldest) {
            return size() > MAX;
        }
    };

    private TFHttpCacheUtil() {
    }

    /** Stores result under its "cache_key" when it has one. */
    public static void cacheInNeed(JSONObject result) {
        if (result == null) return;
        String key = result.optString("cache_key", "");
        if (key.isEmpty()) return;
        synchronized (CACHE) {
            CACHE.put(key, result);
        }
    }

    /** The answer last stored under key, or null. */
    public static JSONObject get(String key) {
        synchronized (CACHE) {
            return CACHE.get(key);
        }
    }
}
