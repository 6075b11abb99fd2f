/*
 * Lays a full-size cover over a page. create stacks the config's background and a centered
 * ProgressBar in a FrameLayout, hides it, and adds it to the given root as a full-size child.
 * showLoading raises and reveals it; dismiss hides it again.
 */
package com.syronix.design.spin;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner over a page: the config's background with a turning progress wheel in the middle,
 * covering the root it was created in. Hidden until showLoading().
 */
public class LoadingSpinView extends FrameLayout {

    public LoadingSpinView(Context context) {
        super(context);
    }

    /**
     * The spinner is added to root last, so it starts above root's existing children.
     * config.backgroundView must have no parent yet, because Android refuses to add a view that
     * already has one. That means each config can serve only one spinner.
     */
    public static LoadingSpinView create(ViewGroup root, SpinViewConfig config) {
        Context context = root.getContext();
        LoadingSpinView spinView = new LoadingSpinView(context);
        spinView.addView(config.backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(context);
        spinView.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        spinView.setVisibility(GONE);
        // Taps on the covered page are swallowed while the spinner shows.
        spinView.setClickable(true);
        root.addView(spinView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return spinView;
    }

    public void showLoading() {
        // bringToFront puts the spinner above children that were added to root after create.
        bringToFront();
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
