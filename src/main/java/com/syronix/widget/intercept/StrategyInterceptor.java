/*
 * Chooses how a web view request is answered under a cache strategy. The answer is a canned
 * response, the disk cache, a piped network load through CacheResourceLoader, or the web view
 * itself (a null return). Each shouldIntercept call copies its arguments into fields, which
 * interceptRequest and the load-error callback then read, so an instance holds the settings of its
 * latest call. With cacheEnabled true it works as a cache service: it preloads missing entries and
 * answers sub-resources with "ok". Otherwise it serves valid entries or pipes qualifying loads,
 * and reports failures of the main URL or a template to the listeners on the UI thread.
 */
package com.syronix.widget.intercept;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.cache.CacheResourceLoader;
import com.syronix.cache.CacheStore;
import com.syronix.cache.WebCacheManager;
import com.syronix.common.web.WebRequest;
import com.syronix.common.web.WebResponse;
import com.syronix.common.web.WebView;
import com.syronix.log.HybridLogger;
import com.syronix.diskcache.DiskLruCache;
import com.baidu.homework.common.utils.UrlUtils;
import com.syronix.widget.CacheHybridWebView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StrategyInterceptor {

    private CacheHybridWebView.CacheListener cacheListener;
    private CacheHybridWebView.ErrorListener errorListener;
    private HybridWebView.PageStatusListener pageListener;
    private HybridWebView.ErrorPageStatusListenerAdapter pageErrorListener;

    /**
     * Replaced on every shouldIntercept call. The error callback below reads these fields when it
     * runs, not when its request was intercepted.
     */
    private WebCacheManager.CacheStrategy cacheStrategy;
    private CacheStore cacheStore;
    private boolean cacheEnabled;

    /**
     * The same-URL flag here is an exact string comparison of url and baseUrl, so "a/b" and
     * "a/b?x" count as different.
     */
    public WebResponse shouldIntercept(WebView webView, String url, String baseUrl, boolean cacheEnabled,
                                              WebCacheManager.CacheStrategy cacheStrategy,
                                              CacheStore cacheStore,
                                              CacheHybridWebView.CacheListener cacheListener,
                                              CacheHybridWebView.ErrorListener errorListener,
                                              HybridWebView.PageStatusListener pageStatusListener,
                                              HybridWebView.ErrorPageStatusListenerAdapter pageErrorListener) {
        this.cacheEnabled = cacheEnabled;
        this.cacheStrategy = cacheStrategy;
        this.cacheStore = cacheStore;
        this.cacheListener = cacheListener;
        this.errorListener = errorListener;
        this.pageListener = pageStatusListener;
        this.pageErrorListener = pageErrorListener;

        return interceptRequest(webView, url, baseUrl,
                InterceptResponses.isSameUrl(url, baseUrl));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResponse shouldIntercept(WebView webView, WebRequest request, String baseUrl, boolean cacheEnabled,
                                              WebCacheManager.CacheStrategy cacheStrategy,
                                              CacheStore cacheStore,
                                              CacheHybridWebView.CacheListener cacheListener,
                                              CacheHybridWebView.ErrorListener errorListener,
                                              HybridWebView.PageStatusListener pageStatusListener,
                                              HybridWebView.ErrorPageStatusListenerAdapter pageErrorListener) {
        this.cacheEnabled = cacheEnabled;
        this.cacheStrategy = cacheStrategy;
        this.cacheStore = cacheStore;
        this.cacheListener = cacheListener;
        this.errorListener = errorListener;
        this.pageListener = pageStatusListener;
        this.pageErrorListener = pageErrorListener;

        String url = request.getUrl().toString();
        // In this overload the same-URL flag comes from request.isCacheEnabled() rather than from
        // comparing URLs.
        boolean isSameUrl = request.isCacheEnabled();
        return interceptRequest(webView, url, baseUrl, isSameUrl);
    }

    private WebResponse interceptRequest(WebView webView, String url, String baseUrl, boolean isSameUrl) {
        HybridLogger.log("CacheHybridWebView.shouldInterceptRequest, mCacheStrategy = ["
                + cacheStrategy + "], isCache = [" + cacheEnabled + "], url = [" + url + "] liveCacheNew=[" + false + "]");
        Context context = webView.getContext();
        String path = UrlUtils.getPath(url);
        if (path.endsWith("favicon.ico")) {
            //如果请求url是favicon.ico，直接返回本地图片，避免网络请求
            HybridLogger.log("缓存结果：favicon.ico，直接返回.");
            return InterceptResponses.faviconResponse(webView.getContext());
        } else if (cacheStore.isBlacklisted(url)) {
            if (cacheEnabled) {
                HybridLogger.log("缓存结果：黑名单，且为缓存服务，直接返回.");
                return InterceptResponses.okResponse();
            } else {
                HybridLogger.log("缓存结果：黑名单，不为缓存服务，发出请求后，直接返回.");
                return InterceptResponses.okResponse();
            }
        }

        // An empty MIME type means no cache handling; null hands the request back to the web view.
        String mineType = cacheStore.getMimeType(url);
        if (TextUtils.isEmpty(mineType)) {
            HybridLogger.log("缓存结果：系统默认请求");
            return null;
        }
        String cacheKey = CacheStore.getCacheKey(url);

        // A URL qualifies for caching when its path ends in -hycache.html, when it is the main URL
        // under the FORCE strategy, or when the store marks its key as a cache service. Both
        // branches below use this same test. For example, a main page under FORCE with no entry is
        // preloaded in cache-service mode and piped otherwise.
        boolean isCacheService = cacheStore.isCacheService(cacheKey);
        DiskLruCache.CacheEntry cacheEntry = WebCacheManager.getInstance().getCacheEntry(url, mineType, "utf-8");
        HybridLogger.log("mineType：" + mineType + ", 是否命中：" + (cacheEntry != null));
        if (cacheEnabled) {
            if (cacheEntry == null && (InterceptResponses.isHybridCacheUrl(url) ||
                    (isSameUrl && InterceptResponses.isForceCache(cacheStrategy))
                            || isCacheService)) {
                // Preloading starts only for a missing entry; an existing entry is not refreshed
                // here.
                WebCacheManager.getInstance().preload(url, mineType, "utf-8", baseUrl);
            }
            HybridLogger.log("缓存结果：缓存服务，直接返回");
            // Sub-resources get "ok" instead of a network load. The main URL falls through to the
            // final null, so the web view loads it itself.
            if (!isSameUrl) {
                return InterceptResponses.okResponse();
            }
        } else {
            if (WebCacheManager.getInstance().isEntryValid(cacheEntry)) {
                // Cross-origin keys need CORS headers, attached only on API 21 and above; below 21
                // such an entry falls through to null.
                if (!InterceptResponses.isCrossOrigin(cacheStore, cacheKey)) {
                    HybridLogger.log("缓存结果：非缓存服务，正常资源，直接返回");

                    return new WebResponse(mineType, "utf-8", WebCacheManager.openStream(cacheEntry));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Map<String, String> responseHeaders = new HashMap<>();
                    responseHeaders.put("Access-Control-Allow-Origin", "*");
                    responseHeaders.put("Access-Control-Allow-Headers", "X-Requested-With");
                    responseHeaders.put("Access-Control-Allow-Methods", "GET,POST,OPTIONS");
                    HybridLogger.log("缓存结果：非缓存服务，跨域资源，直接返回");
                    return new WebResponse(mineType, "utf-8", 200,
                            "OK", responseHeaders, WebCacheManager.openStream(cacheEntry));
                }
            } else {
                // The entry is missing or not valid. Qualifying URLs are loaded through
                // CacheResourceLoader, and the response it returns is handed straight to the web
                // view.
                if (InterceptResponses.isHybridCacheUrl(url) ||
                        (isSameUrl && InterceptResponses.isForceCache(cacheStrategy))
                                || isCacheService) {
                    HybridLogger.log("缓存结果：非缓存服务，正常资源，开始管道请求.");

                    // The listener receives the failing url and baseUrl, which shadow the outer
                    // variables of the same names.
                    return CacheResourceLoader.getInstance().loadResource(mineType, "utf-8", url, baseUrl, new CacheResourceLoader.LoadErrorListener() {
                        @Override
                        public void onLoadError(final String url, final String baseUrl, final String errorMsg) {
                            String urlKey = CacheStore.getCacheKey(url);
                            boolean isSameUrl = TextUtils.equals(url, baseUrl);
                            // 只有是链接本身发生了错误会回调到上层，子资源加载错误不会回调
                            if (isSameUrl || cacheStore.isTemplate(urlKey)) {
                                if (errorListener != null && !cacheEnabled
                                        && context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // hasLoadError is set on both page listeners before
                                            // the error is reported, so an adapter that checks it
                                            // when the page finishes sees the failure.
                                            if (pageListener != null && pageListener instanceof HybridWebView.ErrorPageStatusListenerAdapter) {
                                                ((HybridWebView.ErrorPageStatusListenerAdapter) pageListener).hasLoadError = true;
                                            }
                                            if (pageErrorListener != null) {
                                                pageErrorListener.hasLoadError = true;
                                            }
                                            // Reads the field when the runnable runs, not the
                                            // value tested above.
                                            StrategyInterceptor.this.errorListener.onError(webView, new IOException(errorMsg), url);
                                        }
                                    });
                                }
                                // The cache listener is told on its own. When both listeners are
                                // set, the flags are set twice and each listener gets its own
                                // IOException.
                                if (cacheListener != null && !cacheEnabled
                                        && context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageListener != null && pageListener instanceof HybridWebView.ErrorPageStatusListenerAdapter) {
                                                ((HybridWebView.ErrorPageStatusListenerAdapter) pageListener).hasLoadError = true;
                                            }
                                            if (pageErrorListener != null) {
                                                pageErrorListener.hasLoadError = true;
                                            }
                                            StrategyInterceptor.this.cacheListener.onError(webView, new IOException(errorMsg), url);
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // The entry is not valid and the URL does not qualify, so the web view loads
                    // it and nothing is cached.
                    HybridLogger.log("CacheHybridWebView.Normal缓存，不缓存模板");
                    return null;
                }
            }
        }
        // Reached by the main URL in cache-service mode, and by valid cross-origin entries below
        // API 21.
        return null;
    }
}
