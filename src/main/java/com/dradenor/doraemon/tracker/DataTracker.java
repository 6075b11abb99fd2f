/*
 * Single shared tracker exposing a thread-safe header map that starts empty. Callers receive the
 * map itself, so entries put through it are seen by every reader.
 */
package com.dradenor.doraemon.tracker;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics library's event tracker. Analytics are not installed: it holds no common headers.
 */
public class DataTracker {

    public static final DataTracker INSTANCE = new DataTracker();

    private final ConcurrentHashMap<String, String> commonHeaders = new ConcurrentHashMap<String, String>();

    public ConcurrentHashMap<String, String> getCommonHeaders() {
        return commonHeaders;
    }
}
