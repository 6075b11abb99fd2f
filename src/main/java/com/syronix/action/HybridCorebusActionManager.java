/*
 * Tries the app's finder table first and the live library's only when the first gives null, so an
 * app action shadows a live action of the same name.
 */
package com.syronix.action;

import com.dradenor.annotation.WebActionContainer;

/**
 * Action names of the app's business actions (the app's and the live library's finder tables).
 */
public class HybridCorebusActionManager {

    public static String getActionClassName(String action) {
        String className = WebActionContainer.findActionClassName(action, "com.dradenor.annotation.ZYBActionFinder_IMPL");
        return className != null ? className
                : WebActionContainer.findActionClassName(action, "com.dradenor.annotation.ZYBActionFinder_IMPLLiveCommon");
    }
}
