package com.syronix.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around a hybrid page's web view that the page is pulled down in.
 */
public class PullLayout extends FrameLayout {

    private float effectDownRatio = 1f;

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
        effectDownRatio = ratio;
    }
}
