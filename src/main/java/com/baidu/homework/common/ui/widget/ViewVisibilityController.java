/*
 * Holds a single container view and swaps the state view it shows. showView replaces the
 * container's children with the given view and makes it visible, and setEnabled toggles both
 * enabled and clickable together. ListPageView drives it with one view per page state.
 */
package com.baidu.homework.common.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.common.utils.ViewUtils;

/**
 * Controls a container (e.g. a list footer): which state view it holds and whether it takes taps.
 */
public class ViewVisibilityController {

    private final View container;

    public ViewVisibilityController(Activity activity, View container) {
        this.container = container;
    }

    public void setEnabled(boolean enabled) {
        if (container != null) {
            container.setEnabled(enabled);
            // Clickable is toggled as well as enabled, so a disabled container also stops taking
            // taps.
            container.setClickable(enabled);
        }
    }

    /**
     * Puts the view in the container in place of what it held, and shows the container.
     */
    public void showView(View view) {
        // Containers that cannot hold children make this a no-op.
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) container;
        // Showing the view that is already present is a no-op, which keeps it from being removed
        // and re-added.
        if (view.getParent() == group) {
            return;
        }
        // The view is detached from any old parent first, because addView throws when a view
        // already has one.
        ViewUtils.removeFromParent(view);
        group.removeAllViews();
        group.addView(view);
        group.setVisibility(View.VISIBLE);
    }
}
