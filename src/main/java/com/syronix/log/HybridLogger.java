/*
 * Writes info-level lines under its own tag; a null message is logged as the text "null".
 */
package com.syronix.log;

import android.util.Log;

/**
 * Diagnostic log of the hybrid web layer (logcat, tag "HybridLogger").
 */
public class HybridLogger {
    private static final String TAG = "HybridLogger";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
