/*
 * Reads a numeric query parameter from a URL string, falling back to a default or 0 when the URL
 * is empty, the parameter is missing, or its value is not all digits.
 */
package com.syronix.plugin.webbudel;

import android.net.Uri;
import android.text.TextUtils;

public class UrlParamUtils {
    public static int getIntParam(String url, String keyParam, int defaultValue) {
        if (!isNotEmpty(url)) {
            return defaultValue;
        }
        Uri uri = Uri.parse(url);
        String intStr = uri.getQueryParameter(keyParam);
        // isDigitsOnly rejects signs, so "-5" gives the default; a digit string beyond int range
        // makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(intStr)&&TextUtils.isDigitsOnly(intStr)){
            return Integer.parseInt(intStr);
        }
        return defaultValue;
    }

    public static long getLongParam(String url, String keyParam) {
        if (!isNotEmpty(url)) {
            return 0;
        }
        Uri uri = Uri.parse(url);
        String longStr = uri.getQueryParameter(keyParam);
        if (!TextUtils.isEmpty(longStr)&&TextUtils.isDigitsOnly(longStr)){
            return Long.parseLong(longStr);
        }
        return 0;
    }

    public static long getLongParamIfPresent(String url, String keyParam) {
        if (!isNotEmpty(url)) {
            return 0;
        }
        if (TextUtils.isEmpty(keyParam)){
            return 0;
        }
        // Both strings are lowercased so the match ignores case, for example "?UserId=42" with key
        // "userid" gives 42; contains is only a substring pre-check before the real query lookup.
        String urlLoweCase=url.toLowerCase();
        String keyParamLowerCase=keyParam.toLowerCase();
        if (urlLoweCase.contains(keyParamLowerCase)){
            return UrlParamUtils.getLongParam(urlLoweCase,keyParamLowerCase);
        }
        return 0;
    }

    private static boolean isNotEmpty(String url) {
        return !TextUtils.isEmpty(url);
    }
}
