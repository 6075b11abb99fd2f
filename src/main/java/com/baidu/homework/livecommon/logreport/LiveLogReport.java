/*
 * Builds the flat key/value array that is handed to NLog.logEventValues.
 */
package com.baidu.homework.livecommon.logreport;

import com.baidu.homework.common.cache.NLog;

/**
 * Reports a web page's log event: the event with its value and the page's key/value pairs.
 */
public class LiveLogReport {

    public static void report(String event, String value, String... params) {
        int count = params == null ? 0 : params.length;
        // Two extra slots put the "value" pair first: report("e", "v", "k", "x") sends ["value",
        // "v", "k", "x"], and null params send only the pair.
        String[] values = new String[count + 2];
        values[0] = "value";
        values[1] = value;
        if (count > 0) {
            System.arraycopy(params, 0, values, 2, count);
        }
        NLog.logEventValues(event, values);
    }
}
