/*
 * Shares one Gson, built at class load; Gson is thread-safe, so every thread may use it.
 */
package com.baidu.homework.common.net.core.json;

import com.google.gson.Gson;

/**
 * The one Gson the app shares.
 */
public class GsonFactory {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
