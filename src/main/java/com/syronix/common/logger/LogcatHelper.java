/*
 * Logs always, unlike Logger; String.valueOf turns a null message into "null".
 */
package com.syronix.common.logger;

import android.util.Log;

/**
 * Error lines of the hybrid actions to logcat (tag "LogcatHelper").
 */
public class LogcatHelper {
    public static void e(String message) {
        Log.e("LogcatHelper", String.valueOf(message));
    }
}
