/*
 * Process-wide holder that, on release(), dismisses a held overlay dialog and then invokes a
 * registered Releasable, each only when it is set.
 */
package com.syronix.appfactory.base;

import com.syronix.kid.common.widget.DismissibleDialog;

public class ResourceReleaser {

    private static volatile ResourceReleaser instance;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the lock is taken only while the instance is still null.
     */
    public static ResourceReleaser getInstance() {
        if (instance == null) {
            synchronized (ResourceReleaser.class) {
                if (instance == null) {
                    instance = new ResourceReleaser();
                }
            }
        }
        return instance;
    }

    private ResourceReleaser() {
    }

    private DismissibleDialog overlayView;
    private Releasable releaseCallback;

    public void release() {
        if (overlayView != null) {
            overlayView.dismissDialog();
        }
        if (releaseCallback != null) {
            releaseCallback.release();
        }
    }

    public void clearOverlay() {
        if (overlayView != null) {
            overlayView = null;
        }
    }

    public interface Releasable {
        void release();
    }
}
