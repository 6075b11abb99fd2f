/*
 * FrameLayout that stacks a HybridWebView and a full-size error tip over it. load and refresh
 * first wrap the web view's page listener in a TipListener, hide the tip and then load. The
 * TipListener hides the tip when a page starts, shows it on an error, and forwards every callback
 * to the listener it wrapped. Tapping the tip calls refresh, which reloads the current page.
 * resume and pause pass straight through to the web view's lifecycle.
 */
package com.baidu.homework.common.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.homework.livecommon.widget.LiveWebLifecycle;
import com.baidu.homework_livecommon.R;
import com.syronix.common.web.WebView;

/**
 * A HybridWebView with an error tip over it: when the page fails to load the tip shows, and a tap
 * on it loads the page again. Page callbacks still reach the listener set on the web view.
 */
public class YiKeErrorTipHybridWebView extends FrameLayout implements LiveWebLifecycle {

    private HybridWebView webView;
    private TextView errorTip;

    public YiKeErrorTipHybridWebView(Context context) {
        super(context);
        init(context);
    }

    public YiKeErrorTipHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        webView = new HybridWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorTip = new TextView(context);
        errorTip.setGravity(Gravity.CENTER);
        errorTip.setText(R.string.live_web_load_fail_tip);
        // The opaque background fully hides the failed page under the tip.
        errorTip.setBackgroundColor(0xFFFFFFFF);
        errorTip.setTextColor(0xFF333333);
        errorTip.setVisibility(GONE);
        errorTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // The tip is added after the web view, so it draws on top and takes the taps while
        // visible.
        addView(errorTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public HybridWebView getWebView() {
        return webView;
    }

    @Override
    public void load(String url) {
        // The wrap happens before loading so the first callbacks of this load already pass through
        // the tip logic.
        watchPageStatus();
        errorTip.setVisibility(GONE);
        webView.loadPage(url);
    }

    @Override
    public void resume() {
        webView.onResume();
    }

    @Override
    public void pause() {
        webView.onPause();
    }

    @Override
    public void refresh() {
        watchPageStatus();
        errorTip.setVisibility(GONE);
        // reload repeats the current page, so a retry uses the url loaded last.
        webView.reload();
    }

    /**
     * Puts a listener in front of the one the page's screen set, so the tip follows the load.
     */
    private void watchPageStatus() {
        HybridWebView.PageStatusListener current = webView.pageStatusListener;
        // The instanceof check stops repeated loads from nesting wrappers. If the screen later
        // sets a new listener, the next load or refresh wraps that one instead.
        if (!(current instanceof TipListener)) {
            webView.setPageStatusListener(new TipListener(current));
        }
    }

    private class TipListener extends HybridWebView.PageStatusListener {
        private final HybridWebView.PageStatusListener inner;

        TipListener(HybridWebView.PageStatusListener inner) {
            this.inner = inner;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each start hides the tip, so one that follows an error, such as a redirect or
            // reload, clears it.
            errorTip.setVisibility(GONE);
            if (inner != null) {
                inner.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (inner != null) {
                inner.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // super is called to set isReceivedError, so code that checks the flag on this wrapper
            // sees the error too.
            super.onReceivedError(view, errorCode, description, failingUrl);
            errorTip.setVisibility(VISIBLE);
            if (inner != null) {
                inner.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedTitle(String title) {
            if (inner != null) {
                inner.onReceivedTitle(title);
            }
        }
    }
}
