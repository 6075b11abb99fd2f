/*
 * Gives callers outside the store one call that empties the whole module table through DBHelper.
 */
package com.syronix.hybrid.util;

/**
 * The hybrid module store as the repair tools clear it.
 */
public class HybridModuleStoreUtils {

    /**
     * Forgets every recorded package, so the next route sync downloads them all again.
     */
    public static void removeAll() {
        DBHelper.removeAll();
    }
}
