/*
 * A pull-to-refresh frame built on PtrFrameLayout that adds a ratio setter expressed through the
 * library's resistance.
 */
package com.syronix.page.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The frame around a hybrid page's web view that the page is pulled down in to refresh it.
 */
public class PullLayout extends PtrFrameLayout {

    public PullLayout(Context context) {
        super(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * How far the content moves per finger distance when pulled down (1 = as far as the finger).
     */
    public void setEffectDownRatio(float ratio) {
        // Resistance is the inverse of the ratio: a ratio of 2 gives a resistance of 0.5, and a
        // ratio of 0 gives Infinity through float division rather than an exception.
        setResistance(1f / ratio);
    }
}
