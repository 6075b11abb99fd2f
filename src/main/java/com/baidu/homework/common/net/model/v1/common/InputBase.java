/*
 * Every request input extends this class: each subclass constructor sets the three fields, and the
 * subclass overrides getParams and may add headers.
 */
package com.baidu.homework.common.net.model.v1.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every request input: the answer's model class, the path (or a full URL) and the method
 * (0 = GET, 1 = POST), plus the parameters of getParams() and extra headers.
 */
public class InputBase {

    public Class<?> __aClass;
    public String __url;
    public int __method;

    /**
     * Keeps insertion order; adding a key twice keeps its first place but takes the new value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public Map<String, Object> getParams() {
        return new HashMap<String, Object>();
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
