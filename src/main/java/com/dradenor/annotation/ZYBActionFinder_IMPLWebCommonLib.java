/*
 * Registers a small id-to-class-name table for the IActionFinder lookup and builds it like the
 * other finders. The constructor fills a static map that all instances share. findAction reads
 * that map and returns the stored class name string, or null for an unknown id.
 */
package com.dradenor.annotation;

import java.util.HashMap;

/**
 * Ids with the "core_" prefix map into com.syronix.action.core and the rest into
 * com.syronix.plugin.action.
 */
public final class ZYBActionFinder_IMPLWebCommonLib implements WebActionContainer.IActionFinder {

    private static final HashMap<String, String> annoCaches = new HashMap<String, String>();

    public ZYBActionFinder_IMPLWebCommonLib() {
        annoCaches.put("core_FIRE", "com.syronix.action.core.CoreFePayAction");
        annoCaches.put("canClickableWholeH5Page", "com.syronix.plugin.action.CanClickaleWholeH5PageAction");
        annoCaches.put("pageLoadingComplete", "com.syronix.plugin.action.PageLoadingCompleteAction");
        annoCaches.put("disableWebScroll", "com.syronix.plugin.action.DisableWebScrollAction");
        annoCaches.put("getStorageValue", "com.syronix.plugin.action.GetStorageValueAction");
        annoCaches.put("webExit", "com.syronix.plugin.action.WebExitAction");
        annoCaches.put("storage", "com.syronix.plugin.action.StorageAction");
        annoCaches.put("requestDataFromNative", "com.syronix.plugin.action.RequestDataFromNativeAction");
        // The prefix is part of the key, so "core_removeLoading" and a bare "removeLoading" are
        // different ids, and only the prefixed form is registered.
        annoCaches.put("core_removeLoading", "com.syronix.action.core.CoreRemoveLoadingAction");
    }

    @Override
    public String findAction(String actionId) {
        return annoCaches.get(actionId);
    }
}
