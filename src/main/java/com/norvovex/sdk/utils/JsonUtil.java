/*
 * Converts between JSON and objects through one shared Gson instance, which Gson allows to be
 * reused across threads.
 */
package com.norvovex.sdk.utils;

import com.google.gson.Gson;

/**
 * JSON conversion with Gson.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
