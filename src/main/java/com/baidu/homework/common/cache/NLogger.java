/*
 * Keeps one NLogger per name in a static map, so repeated getInstance calls with the same name
 * return the same object; putParam stores a key/value on that instance and returns it for
 * chaining.
 */
package com.baidu.homework.common.cache;

import android.support.v4.util.SimpleArrayMap;

public class NLogger {

    private static SimpleArrayMap<String, NLogger> instances = new SimpleArrayMap<String, NLogger>();

    private SimpleArrayMap<String, Object> params = new SimpleArrayMap<String, Object>();

    public static synchronized NLogger getInstance(String name) {
        if (instances.containsKey(name)) {
            return instances.get(name);
        }
        // This locks the same class monitor the synchronized method already holds, so the second
        // lookup sees exactly what the first saw.
        synchronized (NLogger.class) {
            if(instances.containsKey(name)){
                return instances.get(name);
            }

            NLogger nLogger = new NLogger(name);
            instances.put(name, nLogger);

            return nLogger;
        }

    }

    private String name;

    private NLogger(String name) {
        this.name = name;
    }

    public NLogger putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

}
