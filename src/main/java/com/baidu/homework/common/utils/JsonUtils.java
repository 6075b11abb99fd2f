/*
 * Turns a JSON array into a typed list through one shared Gson instance.
 */
package com.baidu.homework.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /** Parses a JSON array into a list of the given element type; null when the text is empty or not such an array. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // getParameterized builds List<clazz>, so Gson makes elements of clazz rather than
            // generic maps. Parse errors are runtime exceptions and end up as null.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
