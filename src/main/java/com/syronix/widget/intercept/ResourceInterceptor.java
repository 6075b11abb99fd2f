/*
 * Decides, for one web request, whether to answer it from the disk cache, and reports statistic
 * hits, serves and misses to a callback. Each shouldIntercept overload stores the cache store in a
 * field and hands the URL to interceptRequest. The string overload acts only below API 21, so
 * above that only the WebRequest overload acts. interceptRequest answers favicon and blacklisted
 * URLs with canned responses and defers to the network when the store gives no MIME type.
 * Otherwise it serves a valid cache entry, adding CORS headers for cross-origin keys; a null
 * return lets the web view load the request normally.
 */
package com.syronix.widget.intercept;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.syronix.cache.CacheStore;
import com.syronix.cache.WebCacheManager;
import com.syronix.common.web.WebRequest;
import com.syronix.common.web.WebResponse;
import com.syronix.common.web.WebView;
import com.syronix.log.HybridLogger;
import com.syronix.diskcache.DiskLruCache;
import com.baidu.homework.common.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceInterceptor {

    /**
     * Called on the thread running the interception, and only for statistic resources.
     */
    public interface InterceptCallback {
        //成功命中资源
        void onHit();

        //从缓存取到的文件对象有效，可能因为文件不存在导致取出了也用不了
        void onServe();

        //缓存没有命中
        void onMiss(String url);
    }

    /**
     * Overwritten by every shouldIntercept call, so interceptRequest always uses the store passed
     * in the latest call.
     */
    private CacheStore cacheStore;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResponse shouldIntercept(WebView webView, WebRequest request, String baseUrl,
                              CacheStore cacheStore, InterceptCallback interceptCallback) {
        this.cacheStore = cacheStore;
        String url = request.getUrl().toString();
        return interceptRequest(webView, url, baseUrl, interceptCallback);
    }

    public WebResponse shouldIntercept(WebView webView, String url, String baseUrl,
                              CacheStore cacheStore, InterceptCallback interceptCallback) {
        // On API 21 and above this returns null and leaves the request to the WebRequest overload,
        // so one request is not handled twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.cacheStore = cacheStore;
            return interceptRequest(webView, url, baseUrl, interceptCallback);
        }
        return null;
    }

    private WebResponse interceptRequest(WebView webView, String url, String baseUrl, InterceptCallback interceptCallback) {
        String path = UrlUtils.getPath(url);
        if (path.endsWith("favicon.ico")) {
            HybridLogger.log("缓存结果：favicon.ico，直接返回.");
            return InterceptResponses.faviconResponse(webView.getContext());
        } else if (cacheStore.isBlacklisted(url)) {
            HybridLogger.log("缓存结果：黑名单，不为缓存服务，发出请求后，直接返回.");
            return InterceptResponses.okResponse();
        }

        String mineType = cacheStore.getMimeType(url);
        if (TextUtils.isEmpty(mineType)) {
            HybridLogger.log("缓存结果：系统默认请求");
            return null;
        }
        String cacheKey = CacheStore.getCacheKey(url);

        DiskLruCache.CacheEntry cacheEntry = WebCacheManager.getInstance().getCacheEntry(url, mineType, "utf-8");
        HybridLogger.log("mineType：" + mineType + ", 是否命中：" + (cacheEntry != null));

        // This is decided whether or not an entry was found. onHit fires for every statistic
        // resource, followed by onServe if the entry is valid or onMiss if it is not.
        boolean isStatisticResource = InterceptResponses.isStatisticResource(cacheStore, cacheKey, url);
        HybridLogger.log("NewWebCacheEvent.interceptRequest canStatisticResource = ["
                + (isStatisticResource ? "缓存命中" : "缓存未命中") + "] url=[" + url + "]");

        if (isStatisticResource && interceptCallback != null) {
            interceptCallback.onHit();
        }
        if (WebCacheManager.getInstance().isEntryValid(cacheEntry)) {
            if (isStatisticResource && interceptCallback != null) {
                interceptCallback.onServe();
            }
            // Same-origin keys are served without extra headers on any API level.
            if (!InterceptResponses.isCrossOrigin(cacheStore, cacheKey)) {
                HybridLogger.log("缓存结果：非缓存服务，正常资源，直接返回 url=[" + url + "]");

                return new WebResponse(mineType, "utf-8", WebCacheManager.openStream(cacheEntry));
            }
            // The headers need the full WebResponse constructor. Below API 21, a valid
            // cross-origin entry reaches the final null and loads from the network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> responseHeaders = new HashMap<>();
                responseHeaders.put("Access-Control-Allow-Origin", "*");
                responseHeaders.put("Access-Control-Allow-Headers", "X-Requested-With");
                responseHeaders.put("Access-Control-Allow-Methods", "GET,POST,OPTIONS");
                HybridLogger.log("缓存结果：非缓存服务，跨域资源，直接返回 url=[" + url + "]");
                return new WebResponse(mineType, "utf-8", 200,
                        "OK", responseHeaders, WebCacheManager.openStream(cacheEntry));
            }
        } else {
            if (isStatisticResource && interceptCallback != null) {
                interceptCallback.onMiss(url);
            }
            return null;
        }

        return null;
    }
}
