/*
 * Passes share parameters to the share module's dialog through ShareUtils_Impl, creating a new
 * instance for each call.
 */
package com.syronix.appfactory.common.util;

import com.baidu.homework.share.ShareUtils;
import com.baidu.homework.share.ShareUtils_Impl;

/**
 * Where the app starts a share: the share dialog of the share module for the given parameters.
 */
public class ShareLauncher {

    public static void share(ShareUtils.ShareParams params) {
        new ShareUtils_Impl().showShareDialog(params);
    }

    /**
     * Style 1 shares a picture: the given image, or without one a screenshot of the shared page
     * (share position 1). Styles 0 (link) and 2 (given image file) are carried by the share mode.
     */
    public static void shareWithStyle(ShareUtils.ShareParams params) {
        // Only style 1 changes the parameters, setting the share position before sharing; every
        // other style passes through as it came.
        if (params.getShareStyle() == 1) {
            params.setSharePosition(1);
        }
        share(params);
    }
}
