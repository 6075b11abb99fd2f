/*
 * Holds the single process-wide WebBridge, created lazily through a holder class; getBridge
 * supplies a no-op DefaultWebBridge when none has been set.
 */
package com.syronix.bridge;

public class BridgeManager {
    // falls back to DefaultWebBridge when none has been set
    private WebBridge bridge;

    private BridgeManager() {
    }

    public static BridgeManager getInstance() {
        return BridgeManager.Holder.INSTANCE;
    }

    public void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }

    public WebBridge getBridge() {
        // The default is stored once created, so later calls return the same object until
        // setBridge replaces it.
        if (bridge == null) {
            bridge = new DefaultWebBridge();
        }
        return bridge;
    }


    /**
     * The JVM initializes this class on first access from getInstance, so the singleton is built
     * lazily.
     */
    private static class Holder {
        private static BridgeManager INSTANCE = new BridgeManager();
    }


}
