package com.brabedex.doufu.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Gson helpers for the JSON the screens read from the server. */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** Parses a JSON array into a list that the caller may change (an empty list for null JSON). */
    public static <T> List<T> jsonToList(String json, Class<T[]> cls) {
        T[] array = GSON.fromJson(json, cls);
        if (array == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(array));
    }

    public static <T> T parseJsonWithGson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
