/*
 * Holds the view a LoadingSpinView stretches behind its wheel. By default it is an empty
 * FrameLayout, which callers may replace before create.
 */
package com.syronix.design.spin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Parts of a LoadingSpinView: the background that covers the page while the spinner shows.
 */
public class SpinViewConfig {

    public View backgroundView;

    public SpinViewConfig(Context context) {
        backgroundView = new FrameLayout(context);
    }
}
