/*
 * A system WebView subclass that adds a lazily built WebSettings wrapper and a default
 * WebViewCallbackClient. The client's touch and scroll methods hand the work back to the view
 * passed in, and its other callbacks do nothing. The four constructors only pass their arguments
 * on.
 */
package com.syronix.common.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebViewCallbackClient;

/**
 * The app's web view over the system WebView.
 */
public class WebView extends android.webkit.WebView {

    private WebSettings webSettings;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebSettings getWebSettings() {
        // Built on the first call and reused afterwards, so every caller gets the same wrapper
        // over the one getSettings object.
        if (webSettings == null) {
            webSettings = new WebSettings(getSettings());
        }
        return webSettings;
    }

    /**
     * Receives the web view's scroll and touch callbacks; subclasses override what they need. Touch
     * events get the view's own handling; scroll reports need nothing.
     */
    public static class WebViewCallback implements WebViewCallbackClient {
        /**
         * Returns whatever the given view's own handler returns, so the event counts as consumed
         * exactly when the view consumes it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event, View view) {
            return view.onTouchEvent(event);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
            // Returning false reports that the scroll was not clamped; nothing is moved here.
            return false;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event, View view) {
            return view.dispatchTouchEvent(event);
        }

        @Override
        public void computeScroll(View view) {
            view.computeScroll();
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            // The view must be a ViewGroup, as the cast requires.
            return ((ViewGroup) view).onInterceptTouchEvent(event);
        }

        @Override
        public void onScrollChanged(int left, int top, int oldLeft, int oldTop, View view) {
        }

        @Override
        public void invalidate() {
        }
    }
}
