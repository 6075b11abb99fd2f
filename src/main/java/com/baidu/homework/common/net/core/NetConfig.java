/*
 * Keeps process-wide net switches in volatile statics, so a change made on one thread is seen by
 * requests on any other; both switches start off.
 */
package com.baidu.homework.common.net.core;

/**
 * Switches of the net layer: the "tips" (small-traffic test) flag and the mock flag.
 */
public class NetConfig {

    private static volatile boolean tipsEnabled = false;
    private static volatile boolean mockEnabled = false;

    public static boolean isTipsEnabled() {
        return tipsEnabled;
    }

    public static void setTipsEnabled(boolean enabled) {
        tipsEnabled = enabled;
    }

    public static boolean isMockEnabled() {
        return mockEnabled;
    }
}
