package com.baidu.homework.common.net.core;

/**
 * Anti-spam state of the request signing: reset after an ANTISPAM_ERROR, set up again by init().
 */
public class AntiSpam {

    private static volatile boolean initialized = false;

    public static void init() {
        initialized = true;
    }

    public static void reset() {
        initialized = false;
    }

}
