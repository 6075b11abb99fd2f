/*
 * A HybridWebView subclass that routes page loads and resource requests through its own
 * StrategyInterceptor and CacheStore. The base class gets a private CacheClient as its system
 * client. CacheClient first lets HybridClient handle a request, then passes it to the replaceable
 * CacheWebViewClient, whose default calls back into interceptRequest or interceptUrl. Those return
 * null, meaning load from the network, when caching is off; otherwise they return the
 * interceptor's answer, built from the last loaded url, the preload flag and the chosen strategy.
 * The loadUrl overrides record that url, which retryLoad also reloads.
 */
package com.syronix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.cache.CacheStore;
import com.syronix.cache.WebCacheManager;
import com.syronix.common.web.WebRequest;
import com.syronix.common.web.WebResponse;
import com.syronix.common.web.WebView;
import com.syronix.widget.intercept.StrategyInterceptor;
import com.tencent.smtt.sdk.WebViewCallbackClient;

import java.io.IOException;
import java.util.Map;

/**
 * Hybrid web view whose page and resources go through the app's web cache (WebCacheManager):
 * each request passes the StrategyInterceptor, which serves cached entries and fills the cache.
 */
public class CacheHybridWebView extends HybridWebView {

    /**
     * True: the page only fills the cache (sub-resources are answered with a stub).
     */
    public boolean preloadEnabled;
    /**
     * Checked on every request; when false, both intercept methods return null and the network is
     * used.
     */
    private boolean cacheEnabled = true;
    private WebCacheManager.CacheStrategy cacheStrategy = WebCacheManager.defaultStrategy;
    private final CacheStore cacheStore = new CacheStore();
    private final StrategyInterceptor strategyInterceptor = new StrategyInterceptor();
    private HybridWebView.ErrorPageStatusListenerAdapter errorPageStatusListenerAdapter;
    private CacheWebViewClient cacheWebViewClient;
    private WebViewCallbackClient callbackClient;
    /**
     * The last url passed to loadUrl: requests for exactly this string are flagged as the main
     * page, and retryLoad reloads it.
     */
    private String baseUrl;
    private int captureMode;

    public CacheHybridWebView(Context context) {
        super(context);
        setupClients();
    }

    /**
     * cacheEnabled false loads everything from the network, past the web cache.
     */
    public CacheHybridWebView(Context context, boolean cacheEnabled) {
        super(context);
        this.cacheEnabled = cacheEnabled;
        setupClients();
    }

    public CacheHybridWebView(Context context, boolean cacheEnabled, int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        this.cacheEnabled = cacheEnabled;
        setupClients();
    }

    public CacheHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClients();
    }

    public CacheHybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClients();
    }

    /**
     * The second line gives CacheClient the client it forwards every callback to, so it must run
     * before anything loads; every constructor calls this method.
     */
    protected void setupClients() {
        super.setWebViewClient(new CacheClient());
        // Resolves to the overload below that takes a CacheWebViewClient, so it only stores the
        // default client and leaves CacheClient in place on the base.
        setWebViewClient(new CacheWebViewClient());
        callbackClient = createCallbackClient();
    }

    protected WebViewCallbackClient createCallbackClient() {
        return new WebView.WebViewCallback();
    }

    /**
     * An overload, not the system setter: the given client receives page events and interception
     * from CacheClient. A client that overrides the shouldIntercept methods without calling super
     * sends requests past the web cache.
     */
    public void setWebViewClient(CacheWebViewClient client) {
        cacheWebViewClient = client;
    }

    public WebView getWebView() {
        return this;
    }

    public void setCacheStrategy(WebCacheManager.CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public void setErrorPageStatusListenerAdapter(HybridWebView.ErrorPageStatusListenerAdapter adapter) {
        errorPageStatusListenerAdapter = adapter;
        // Also kept in a field because interception passes it to the interceptor next to
        // pageStatusListener.
        setPageStatusListener(adapter);
    }

    public void addAction(String name, WebAction action) {
        registerAction(name, action);
    }

    public void sendEvent(String event, String data) {
        dispatchEvent(event, data);
    }

    @Override
    public void loadUrl(String url) {
        // Set before loading so that the new page's requests are already compared against it.
        baseUrl = url;
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // retryLoad later reloads this url through the one-argument loadUrl, so these headers are
        // not sent again.
        baseUrl = url;
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Loads the last page again.
     */
    public void retryLoad() {
        // A null or empty baseUrl, as before any load, makes this a no-op.
        if (!TextUtils.isEmpty(baseUrl)) {
            loadUrl(baseUrl);
        }
    }

    public void releaseWebView() {
        // releaseWebView and destroyWebView both call the same release().
        release();
    }

    public void destroyWebView() {
        release();
    }

    public void detach() {
        // Does nothing when the view has no parent or its parent is not a ViewGroup.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * The drawn page, or null before layout.
     */
    public Bitmap snapshot() {
        // A zero width or height before layout would make Bitmap.createBitmap throw, hence the
        // early null.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // Creates a new ARGB_8888 bitmap on each call at 4 bytes per pixel: a 1080 by 1920 view
        // takes 1080 × 1920 × 4 = 8,294,400 bytes, and the caller owns it.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 0 captures the web view itself, any other mode its container.
     */
    public int getCaptureMode() {
        return captureMode;
    }

    public View getDefaultCaptureTarget() {
        return this;
    }

    public View getAlternateCaptureTarget() {
        // Falls back to the view itself when it has no View parent.
        return getParent() instanceof View ? (View) getParent() : this;
    }

    /**
     * A capture leaves nothing to undo on the view.
     */
    public void finishCapture() {
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Forwarded after the base class has handled the overscroll, with this view passed as the
        // source.
        if (callbackClient != null) {
            callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this);
        }
    }

    /**
     * Answers a request that carries its Uri and main-page flag; a null result leaves the request
     * to the network.
     */
    WebResponse interceptRequest(WebRequest request) {
        if (!cacheEnabled) {
            return null;
        }
        return strategyInterceptor.shouldIntercept(this, request, baseUrl, preloadEnabled, cacheStrategy,
                cacheStore, null, null, pageStatusListener, errorPageStatusListenerAdapter);
    }

    /**
     * Does the same as interceptRequest for the url-only callback, where only the url string is
     * known.
     */
    WebResponse interceptUrl(String url) {
        if (!cacheEnabled) {
            return null;
        }
        return strategyInterceptor.shouldIntercept(this, url, baseUrl, preloadEnabled, cacheStrategy,
                cacheStore, null, null, pageStatusListener, errorPageStatusListenerAdapter);
    }

    /**
     * System client: hands page events and resource requests to the CacheWebViewClient.
     */
    private class CacheClient extends HybridClient {
        /**
         * HybridClient sees the url first, and anything it answers never reaches the cache.
         * Otherwise the request is wrapped with a flag that is true only when its url string
         * equals baseUrl exactly, so the same page with an added query or fragment is not flagged.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            WebResourceResponse handled = super.shouldInterceptRequest(view, url);
            if (handled != null) {
                return handled;
            }
            return cacheWebViewClient.shouldInterceptRequest(CacheHybridWebView.this,
                    new WebRequest(request.getUrl(), TextUtils.equals(url, baseUrl)));
        }

        /**
         * The older callback carries only the url, so no main-page flag is built here.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            WebResourceResponse handled = super.shouldInterceptRequest(view, url);
            if (handled != null) {
                return handled;
            }
            return cacheWebViewClient.shouldInterceptUrl(CacheHybridWebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            // The base handling runs first, then the page client, for both the start and the
            // finish of a page.
            super.onPageStarted(view, url, favicon);
            cacheWebViewClient.onPageStarted(CacheHybridWebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            cacheWebViewClient.onPageFinished(CacheHybridWebView.this, url);
        }
    }

    /**
     * The page client of a CacheHybridWebView; by default resources go through the web cache.
     */
    public static class CacheWebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        /**
         * Only a CacheHybridWebView can be served from the cache; any other view gets null and
         * loads from the network.
         */
        public WebResponse shouldInterceptRequest(WebView view, WebRequest request) {
            return view instanceof CacheHybridWebView ? ((CacheHybridWebView) view).interceptRequest(request) : null;
        }

        public WebResponse shouldInterceptUrl(WebView view, String url) {
            return view instanceof CacheHybridWebView ? ((CacheHybridWebView) view).interceptUrl(url) : null;
        }
    }

    public interface CacheListener {
        void onError(WebView view, IOException e, String url);
    }

    public interface ErrorListener {
        void onError(WebView view, IOException e, String url);
    }
}
