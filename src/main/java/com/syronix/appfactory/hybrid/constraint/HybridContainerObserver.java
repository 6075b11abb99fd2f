/*
 * Observes a page container's lifecycle, adding the owner to the shared HybridStateManager on
 * ON_CREATE and removing it on ON_DESTROY, so the manager lists pages between those two events.
 */
package com.syronix.appfactory.hybrid.constraint;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Follows the lifecycle of a hybrid page container and keeps HybridStateManager's list of open
 * pages: a page joins it when created and leaves it when destroyed.
 */
public class HybridContainerObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner) {
        // Owners that do not implement HybridPageCallback are skipped, so the observer can sit on
        // any lifecycle owner.
        if (owner instanceof HybridPageCallback) {
            HybridStateManager.getInstance().addPage((HybridPageCallback) owner);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        if (owner instanceof HybridPageCallback) {
            HybridStateManager.getInstance().removePage((HybridPageCallback) owner);
        }
    }
}
