/*
 * Finds the Activity behind any Context by walking down the chain of ContextWrapper base contexts.
 */
package com.syronix.appfactory.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityHelper {

    /** The activity behind a context (unwrapping context wrappers), or null. */
    public static Activity getActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is caught inside the loop. Reaching a base
        // context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
