/*
 * Looks an action name up in the core web library's finder table only, and returns null when that
 * table is absent or lacks the name.
 */
package com.syronix.action;

import com.dradenor.annotation.WebActionContainer;

/**
 * Action names of the core web library (its finder table, when that library is in the app).
 */
public class HybridCoreActionManager {

    public static String getActionClassName(String action) {
        return WebActionContainer.findActionClassName(action, "com.dradenor.annotation.ZYBActionFinder_IMPLWebCommonLib");
    }
}
