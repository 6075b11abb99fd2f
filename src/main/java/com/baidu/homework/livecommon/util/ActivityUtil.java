/*
 * Treats an activity as unusable when it is null or finishing, or, on API 17 and above, already
 * destroyed. Older versions cannot report the destroyed state.
 */
package com.baidu.homework.livecommon.util;

import android.app.Activity;
import android.os.Build;

public class ActivityUtil {
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing())
            return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

}
