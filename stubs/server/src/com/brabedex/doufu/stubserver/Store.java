package com.brabedex.doufu.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state: named collections of JSON objects, loaded from the seed files
 * seed/{core,account,novel,comment,story,coin,home,legacy}.json (class path, else
 * stubs/server/data/seed). Each file is an object: collection name -> array; arrays of one name are
 * joined. An object's key is its "id" field (users: "uid" too). Handlers run one at a time (the
 * server serialises them), so no locking is needed here.
 */
public final class Store {
    public static final String[] AREAS = {"core", "account", "novel", "comment", "story", "coin", "home", "legacy"};

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    Store() {
        reset();
    }

    /** Drops every change: the seed state again. */
    public synchronized void reset() {
        collections.clear();
        for (String area : AREAS) {
            JsonObject seed = readSeed(area);
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> list = all(e.getKey());
                for (JsonElement el : e.getValue().getAsJsonArray()) list.add(el.getAsJsonObject().deepCopy());
            }
        }
    }

    private static JsonObject readSeed(String area) {
        String name = "seed/" + area + ".json";
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(name)) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
            File f = new File("stubs/server/data/" + name);
            if (f.exists()) {
                return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
        throw new IllegalStateException("seed file missing: " + name);
    }

    /** The live list of a collection (created empty when new). */
    public List<JsonObject> all(String collection) {
        List<JsonObject> l = collections.get(collection);
        if (l == null) collections.put(collection, l = new ArrayList<>());
        return l;
    }

    /** The object whose "id" (or "uid") is id, or null. */
    public JsonObject byId(String collection, long id) {
        String s = String.valueOf(id);
        for (JsonObject o : all(collection)) {
            if (s.equals(str(o, "id")) || (!o.has("id") && s.equals(str(o, "uid")))) return o;
        }
        return null;
    }

    /** byId for an id given as text; null for a null or non-numeric id. */
    public JsonObject byId(String collection, String id) {
        if (id == null) return null;
        try {
            return byId(collection, Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The objects whose field equals value (compared as text). */
    public List<JsonObject> where(String collection, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        String v = String.valueOf(value);
        for (JsonObject o : all(collection)) if (v.equals(str(o, field))) out.add(o);
        return out;
    }

    public JsonObject first(String collection, String field, Object value) {
        List<JsonObject> l = where(collection, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** One more than the largest id in the collection. */
    public long nextId(String collection) {
        long max = 0;
        for (JsonObject o : all(collection)) {
            String s = str(o, o.has("id") ? "id" : "uid");
            if (s != null) {
                try {
                    max = Math.max(max, Long.parseLong(s));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max + 1;
    }

    /** Adds obj, giving it the next id when it has none; returns obj. */
    public JsonObject insert(String collection, JsonObject obj) {
        if (!obj.has("id")) obj.addProperty("id", nextId(collection));
        all(collection).add(obj);
        return obj;
    }

    public boolean remove(String collection, JsonObject obj) {
        return all(collection).remove(obj);
    }

    /** A field as text, or null when absent or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as an int (0 when absent or not a number). */
    public static int num(JsonObject o, String field) {
        String s = str(o, field);
        if (s == null) return 0;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Deep copies of objects, for answers that must not share state. */
    public static JsonArray copy(List<JsonObject> objects) {
        JsonArray a = new JsonArray();
        for (JsonObject o : objects) a.add(o.deepCopy());
        return a;
    }

    /** Seconds since the epoch, as the app's "time" fields hold. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
