/*
 * Gives the wall-clock time in epoch milliseconds from one place.
 */
package com.baidu.homework.common.utils;

public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
