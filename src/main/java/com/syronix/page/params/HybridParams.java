/*
 * Adds display options to the load options of BaseHybridParams; it only holds values, which code
 * elsewhere fills and reads.
 */
package com.syronix.page.params;

/**
 * How a hybrid page is shown: title bar, full screen, orientation, share button, viewport.
 */
public class HybridParams extends BaseHybridParams {

    /**
     * Defaults to true, so the title bar shows unless something clears it.
     */
    public boolean showTitleBar = true;
    /**
     * 1 shows the page full screen.
     */
    public int fullScreen;
    public int orientation;
    /**
     * The orientation a scheme link asked for (its "land" value).
     */
    public String schemeOrientation;
    public boolean showShare;
    public boolean ignoreUnknownProtocol;
    public boolean wideViewport;
    public boolean stayApp;
}
