/*
 * Parses URLs by hand and with java.net.URI, answering empty strings or null instead of throwing.
 * getParamValue does the query scan that hasParam, getIntParam, getBooleanParam and isParamTrue
 * build on, so they all share its first-match and decoding rules.
 */
package com.baidu.homework.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL helpers: encoding, parts of a URL, and the values of its query parameters.
 */
public class UrlUtils {

    /** UTF-8 URL encoding; null gives "". */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Uses form encoding, so a space becomes "+"; "a b&c" gives "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Malformed escapes such as "%zz" throw IllegalArgumentException, so the raw text is
            // returned undecoded.
            return text;
        }
    }

    /** True for a URL with a scheme ("scheme://..."). */
    public static boolean isAbsoluteUrl(String url) {
        // Needs "://", so "mailto:x" and "//host/path" both give false.
        return url != null && url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }

    /** True for an http or https URL. */
    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static String getHost(String url) {
        try {
            // URI throws on text such as unescaped spaces, which answers ""; a URI without a host
            // also answers "".
            String host = new URI(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPath(String url) {
        try {
            String path = new URI(url).getPath();
            return path == null ? "" : path;
        } catch (Exception e) {
            return "";
        }
    }

    /** The decoded value of the first query parameter of that name, "" for a name without value, null when absent. */
    public static String getParamValue(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            // Names are decoded before the comparison, so "%78=1" matches "x". The value is cut at
            // the first '=', so "t=a=b" gives "a=b".
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (name.equals(decode(key))) {
                // In "x=1&y", the name "y" has no '=' and gives "", while "x" gives "1".
                return equals < 0 ? "" : decode(pair.substring(equals + 1));
            }
        }
        return null;
    }

    public static boolean hasParam(String url, String name) {
        // True even for an empty value, as in "?y".
        return getParamValue(url, name) != null;
    }

    public static int getIntParam(String url, String name, int defaultValue) {
        String value = getParamValue(url, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The value is trimmed first, so " 12" gives 12. Text such as "abc", or a value past
            // int range such as "99999999999", falls back to the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "1" or "true" (any case) is true, any other given value false, the default when absent. */
    public static boolean getBooleanParam(String url, String name, boolean defaultValue) {
        String value = getParamValue(url, name);
        if (value == null) {
            return defaultValue;
        }
        // A present but empty value, "yes" or "0" all give false; "TRUE" gives true.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean isParamTrue(String url, String name) {
        return getBooleanParam(url, name, false);
    }
}
