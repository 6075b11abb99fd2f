/*
 * Pairs the package item a download was made for with the failure text reported for it.
 */
package com.syronix.hybrid.task;

import com.syronix.router.RouterModel;

/**
 * One package download's outcome: errorReason is null or empty when it succeeded.
 */
public class DownloadFinishInfo {
    public RouterModel.CompressedItem item;
    public String errorReason;
}
