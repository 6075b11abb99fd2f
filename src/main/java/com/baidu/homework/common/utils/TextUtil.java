/*
 * Provides text checks and hands URL encoding on to UrlUtils.encode.
 */
package com.baidu.homework.common.utils;

public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** UTF-8 URL encoding; null gives "". */
    public static String urlEncode(String text) {
        return UrlUtils.encode(text);
    }
}
