/*
 * A thin wrapper over android.util.Log that writes payment messages at info level.
 */
package com.syronix.pay.util;

import android.util.Log;

/** Log lines of the payment module under the tag "pay". */
public class PayLog {
    private static final String TAG = "pay";

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
