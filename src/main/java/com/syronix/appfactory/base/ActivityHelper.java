package com.syronix.appfactory.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.baidu.homework.livecommon.util.ActivityUtil;

public class ActivityHelper {

    /** The activity behind a context (unwrapping context wrappers), or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when there is no activity or it is finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return ActivityUtil.isActivityDestroyed(activity);
    }
}
