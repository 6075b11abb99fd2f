/*
 * Wraps a cached hybrid web view in a frame with a loading view and a load-failure view, and
 * switches between them from the web view's page events. On start the state is reset and the
 * loading view shown. On a received error the fail view is shown. On finish it shows either the
 * page or the fail view, depending on the adapter's hasLoadError flag. An optional outside
 * PageStatusListener gets each event before the views change, and tapping the fail view retries
 * when the network is connected.
 */
package com.syronix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.NetworkUtils;
import com.syronix.common.web.WebView;
import com.syronix.plugin.R;

public class ErrorTipCacheHybridWebView extends FrameLayout {
    CacheHybridWebView webView;
    View loadingView;
    View failView;
    /**
     * Set false when a page starts and true when it finishes.
     */
    boolean loadFinished;
    /**
     * Set true on a received error and cleared on the next page start.
     */
    boolean loadFailed;

    /**
     * May be null; every forward checks for it first.
     */
    HybridWebView.PageStatusListener pageListener;

    public ErrorTipCacheHybridWebView(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorTipCacheHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        // Inflation must come first so that the findViewById calls below can find the layout's
        // children.
        inflate(context, R.layout.h5plugin_widget_error_tip_hybrid_webview, this);
        loadingView = findViewById(R.id.widget_error_tip_loading);
        failView = findViewById(R.id.widget_error_tip_load_fail);
        failView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkConnected()) {
                    webView.retryLoad();
                } else {
                    Toast.makeText(context, R.string.h5plugin_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The layout must hold a CacheHybridWebView under this id, or the cast fails.
        webView = (CacheHybridWebView) findViewById(R.id.widget_error_tip_hybridwebview);
        webView.setErrorPageStatusListenerAdapter(new HybridWebView.ErrorPageStatusListenerAdapter() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (pageListener != null) {
                    pageListener.onReceivedError(webView, errorCode, description, failingUrl);
                }
                loadFailed = true;
                loadingView.setVisibility(GONE);
                failView.setVisibility(VISIBLE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                loadFinished = false;
                loadFailed = false;
                if (pageListener != null) {
                    pageListener.onPageStarted(webView, url, favicon);
                }
                loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                loadFinished = true;
                if (pageListener != null) {
                    pageListener.onPageFinished(webView, url);
                }
                loadingView.setVisibility(GONE);
                // This tests the adapter's own hasLoadError, not loadFailed. When it is set, the
                // web view is hidden and the fail view stays up even though the page finished.
                if (this.hasLoadError) {
                    failView.setVisibility(VISIBLE);
                    ErrorTipCacheHybridWebView.this.webView.setVisibility(GONE);
                } else {
                    failView.setVisibility(GONE);
                    ErrorTipCacheHybridWebView.this.webView.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setLoadingBackground(int color) {
        loadingView.setBackgroundColor(color);
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public void setPageStatusListener(HybridWebView.PageStatusListener pageStatusListener) {
        pageListener = pageStatusListener;
    }

}
