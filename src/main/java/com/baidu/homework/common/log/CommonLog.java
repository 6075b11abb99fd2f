package com.baidu.homework.common.log;

import android.util.Log;

/**
 * A logcat logger per tag.
 */
public class CommonLog {
    private final String tag;

    private CommonLog(String tag) {
        this.tag = tag;
    }

    public static CommonLog getLog(String tag) {
        return new CommonLog(tag);
    }

    public void log(String message) {
        Log.i(tag, String.valueOf(message));
    }
}
