package com.brabedex.doufu.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer envelope, one shape for the app's three stacks:
 * {"status":0,"data":...,"user_msg":"","fail_code":0,"time_begin":"..","time_cost":"0"}.
 * Retrofit beans (BaseResponseBean) read status/data/user_msg; HttpUtil reads data, fail_code,
 * status, time_begin, time_cost, user_msg, meta (its locked POST needs the first five present);
 * TFHttpUtil callers read the whole object ("status", "data", "user_msg").
 * status 0 = success; anything else is a refusal whose user_msg the app shows.
 */
public final class Json {
    /** Not logged in. */
    public static final int NOT_LOGGED_IN = 401;
    /** A parameter is missing or wrong (wrong password, wrong code, unknown id...). */
    public static final int BAD_REQUEST = 400;
    /** Not the owner / not allowed. */
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    /** Not enough coins (the code MySpeakerActivity checks). */
    public static final int NO_COINS = 32;

    private Json() {
    }

    /** Success with data (a JsonElement, or any object Gson serialises; null = JSON null). */
    public static JsonObject ok(Object data) {
        return envelope(0, data, "");
    }

    /** Success carrying data and a message. */
    public static JsonObject ok(Object data, String userMsg) {
        return envelope(0, data, userMsg);
    }

    /** A refusal: status and fail_code = status, user_msg = msg, data null. */
    public static JsonObject fail(int status, String msg) {
        return envelope(status, null, msg);
    }

    public static JsonObject needLogin() {
        return fail(NOT_LOGGED_IN, "请先登录");
    }

    public static JsonObject envelope(int status, Object data, String userMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("data", tree(data));
        o.addProperty("user_msg", userMsg);
        o.addProperty("fail_code", status);
        o.addProperty("time_begin", String.valueOf(Store.now()));
        o.addProperty("time_cost", "0");
        return o;
    }

    public static JsonElement tree(Object data) {
        if (data == null) return JsonNull.INSTANCE;
        if (data instanceof JsonElement) return (JsonElement) data;
        return StubServer.GSON.toJsonTree(data);
    }

    /** A one-field object, e.g. obj("res", 1). */
    public static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, tree(value));
        return o;
    }

    /**
     * One page of items. The request's cursor: "begin" (an offset), else "page" (1-based; 0 is the
     * first page too), else "last" (the cursor a previous page answered; 0 or empty = start).
     * "size" (or "rows") gives the page length, defSize if absent.
     */
    public static Page page(List<JsonObject> items, Req req, int defSize) {
        int size = req.intParam("size", req.intParam("rows", defSize));
        if (size <= 0) size = defSize;
        int offset;
        if (req.has("begin")) {
            offset = req.intParam("begin", 0);
        } else if (req.has("start")) {
            offset = req.intParam("start", 0);
        } else if (req.has("page")) {
            offset = Math.max(0, req.intParam("page", 1) - 1) * size;
        } else {
            offset = req.intParam("last", 0);
        }
        offset = Math.max(0, Math.min(offset, items.size()));
        int end = Math.min(items.size(), offset + size);
        return new Page(new ArrayList<>(items.subList(offset, end)), end, end < items.size(), items.size());
    }

    /** A page of a list: items, the cursor for the next page, more to come, total count. */
    public static final class Page {
        public final List<JsonObject> items;
        public final int last;
        public final boolean hasMore;
        public final int total;

        Page(List<JsonObject> items, int last, boolean hasMore, int total) {
            this.items = items;
            this.last = last;
            this.hasMore = hasMore;
            this.total = total;
        }

        /** Deep copies of the items. */
        public JsonArray array() {
            return Store.copy(items);
        }

        /** {"list":[...],"last":N,"has_more":b,"total":N}; listKey names the list field. */
        public JsonObject toJson(String listKey) {
            JsonObject o = new JsonObject();
            o.add(listKey, array());
            o.addProperty("last", last);
            o.addProperty("has_more", hasMore);
            o.addProperty("total", total);
            return o;
        }
    }
}
