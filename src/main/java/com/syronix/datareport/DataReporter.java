/*
 * Builds analytics event parameters and hands them to a sender. initCommonParams gathers device,
 * app and screen details once into a shared static map, which upload tasks later copy. report
 * checks that extras come in key/value pairs and adds leading name and act entries. buildParams
 * then turns the flat list into a map of URL-encoded string values before ReportSender receives
 * it.
 */
package com.syronix.datareport;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.syronix.bridge.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报
 *
 */
public class DataReporter {

    /**
     * Stays null until initCommonParams runs, and upload tasks copy it, so that call must come
     * before any upload.
     */
    private static Map<String, Object> commonParams;

    public static void initCommonParams(Context context) {
        // Screen size is stored as width*height, e.g. 1080*1920; if the service is missing or
        // throws, the value stays empty.
        String res = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null)
                res = wm.getDefaultDisplay().getWidth() + "*" + wm.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Numbers are stored as their encoded toString text, so 10 becomes "10".
        commonParams = buildParams("fr", "android",
                "c", AppConfig.getChannel(),
                "mc", Build.MODEL,
                "sv", Build.VERSION.RELEASE,
                "i", AppConfig.getDeviceId(),
                "s", res,
                "av", AppConfig.getAppVersion(),
                "_appid", AppConfig.getAppId(),
                "aid", 10,
                "v", 1);
    }

    public static Map<String, Object> getCommonParams() {
        return commonParams;
    }

    public static void report(String name, String... extras) {
        // An odd count means a key has no value; debug builds throw, other builds drop the event
        // without sending.
        if (extras != null && extras.length % 2 != 0) {
            if (AppConfig.isDebug()) {
                throw new RuntimeException("DataReportingBase.onDataReport params's length must be numbers");
            }
            return;
        }

        sendEvent(name, extras);
    }

    private static void sendEvent(String name, String... extras) {
        // Four slots come before the caller's pairs, e.g. report("click", "page", "home") yields
        // name=click, act=state, page=home.
        String[] values = new String[4 + extras.length];
        values[0] = "name";
        values[1] = name;
        values[2] = "act";
        values[3] = "state";
        System.arraycopy(extras, 0, values, 4, extras.length);

        ReportSender.getInstance().send(buildParams(values));
    }

    /**
     * Keys lose one trailing ':' or '=', so "page=" becomes "page"; values become UTF-8
     * URL-encoded toString() text, and a pair with a null value is left out.
     */
    private static Map<String, Object> buildParams(Object... params) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Same pairing rule as report: debug builds throw, others get an empty map.
        if (params != null && params.length % 2 != 0) {
            if (AppConfig.isDebug()) {
                throw new RuntimeException("DataReportingBase.buildMap params's length must be numbers");
            }
            return paramsMap;
        }

        if (params == null || params.length == 0) {
            return paramsMap;
        }

        for (int i = 0; i + 1 < params.length; i += 2) {
            // Each even slot must be a String, or the cast throws ClassCastException.
            String key = (String) params[i];
            key = key.replaceFirst("[:=]$", "");

            Object value = params[i + 1];
            if (value == null)
                continue;
            try {
                // A later pair with the same trimmed key overwrites an earlier one.
                paramsMap.put(key, URLEncoder.encode(value.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return paramsMap;
    }
}
