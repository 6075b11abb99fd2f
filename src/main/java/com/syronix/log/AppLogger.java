/*
 * Writes messages to logcat under one tag, at info level, or at warning level together with a
 * throwable's stack trace.
 */
package com.syronix.log;

import android.util.Log;

/**
 * The app's diagnostic log (logcat, tag "AppLogger").
 */
public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message, Throwable throwable) {
        Log.w(TAG, String.valueOf(message), throwable);
    }
}
