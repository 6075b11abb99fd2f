/*
 * Formats the current time as 14 digits, year through seconds with no separators, in the default
 * time zone.
 */
package com.baidu.homework.livecommon.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String getNowTimeString() {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return sf.format(date);
    }
}
