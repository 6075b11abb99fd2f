// Stand-in for the NLog analytics SDK (com.baidu.nlog.sdk), which is not installed here: it sends
// nothing anywhere; it only notes that it was initialized.
package com.baidu.nlog.sdk;

import android.content.Context;

public class NLogSdk {

    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, Object[] args) {
        initialized = true;
    }

    public static void command(String name, Object[] args) {
    }

    public static void onPageStart(Object page, String name) {
    }

    public static void onPageEnd(Object page, String name) {
    }
}
