/*
 * Answers the cached city, which here is always the empty string.
 */
package com.baidu.homework.common.utils;

/**
 * Last known city. The app does not locate the user, so no city is ever cached.
 */
public class LocationUtils {

    public static String getCachedCity() {
        return "";
    }
}
