package com.syronix.page.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Query parameters of a page url.
 */
public class UrlUtils {

    public static String getParamValue(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasParam(String url, String name) {
        return getParamValue(url, name) != null;
    }

    public static int getIntParam(String url, String name, int defValue) {
        try {
            return Integer.parseInt(getParamValue(url, name));
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * "1" or "true" (any case) is true, "0" or "false" false; absent or other values give defValue.
     */
    public static boolean getBooleanParam(String url, String name, boolean defValue) {
        String value = getParamValue(url, name);
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    public static boolean isParamTrue(String url, String name) {
        return getBooleanParam(url, name, false);
    }
}
