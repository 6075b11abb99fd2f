/*
 * Implements PtrUIHandler so a PtrFrameLayout can drive it: the frame calls the handler methods as
 * a pull moves through prepare, begin, complete and reset. Each of those only switches the one
 * progress bar's visibility. Position changes are ignored, so the wheel does not follow the pull
 * distance.
 */
package com.syronix.appfactory.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header of the web pages: a progress wheel that shows while the page is pulled
 * or refreshing and hides when the refresh completes.
 */
public class HybridRefreshHeader extends FrameLayout implements PtrUIHandler {

    private final ProgressBar progressBar;

    public HybridRefreshHeader(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        // 32 dp in pixels; at a density of 2 the wheel is 64 px square with 32 px margins above
        // and below, which sets the header's height.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER);
        int margin = size / 2;
        params.topMargin = margin;
        params.bottomMargin = margin;
        addView(progressBar, params);
        // INVISIBLE rather than GONE keeps the header's measured height while the wheel is hidden.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }
}
