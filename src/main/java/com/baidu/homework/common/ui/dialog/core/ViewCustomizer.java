/*
 * Template for post-build alert tweaks; callers go through the final customize, and subclasses
 * only supply customizeView.
 */
package com.baidu.homework.common.ui.dialog.core;

import android.view.View;

/**
 * Changes an alert's views (e.g. a button's background) once they are built, before the alert
 * shows. The view is the alert's root.
 */
public abstract class ViewCustomizer {

    protected abstract void customizeView(AlertController controller, View view);

    /**
     * Final, so every customization path passes through this one entry and subclasses cannot
     * bypass it.
     */
    public final void customize(AlertController controller, View view) {
        customizeView(controller, view);
    }
}
