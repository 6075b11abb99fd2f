/*
 * Logging helpers under the tag "Hybrid-Router" that write only when debugEnabled is set.
 */
package com.syronix.router;

import android.util.Log;

public class RouterLog {

    public static void debug(String msg) {
        if (RouterConfig.debugEnabled)
            Log.d("Hybrid-Router", msg);
    }

    public static void error(String msg) {
        if (RouterConfig.debugEnabled)
            Log.e("Hybrid-Router", msg);
    }
}
