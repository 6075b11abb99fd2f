/*
 * Static shortcut that returns whatever ShareConfig.getInstance() gives.
 */
package com.baidu.homework.share;

public class ShareConfigHolder {

    public static ShareConfig getShareConfig() {
        return ShareConfig.getInstance();
    }
}
