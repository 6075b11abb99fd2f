/*
 * Holds one public, mutable static string that starts out empty.
 */
package com.baidu.homework.livecommon.config;

public class LiveConfig {

    public static String defaultText = "";
}
