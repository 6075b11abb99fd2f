/*
 * Static helpers shared by the request interceptors. They provide canned responses (a plain "ok"
 * body and a favicon from the assets) and yes/no checks on a URL or cache key. isStatisticResource
 * asks the cache store whether a key counts toward hit and miss statistics, and memoizes the
 * positive answers in a process-wide set.
 */
package com.syronix.widget.intercept;

import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.syronix.cache.CacheStore;
import com.syronix.cache.WebCacheManager;
import com.syronix.common.web.WebResponse;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Set;

public class InterceptResponses {

    /**
     * Remembers keys already found to be statistic resources. Only positive results are kept, so
     * negatives go to the store again each time. Shared by all stores and never cleared here, and
     * synchronized because the web views' request threads call isStatisticResource at once.
     */
    private static Set<String> statisticKeys = Collections.synchronizedSet(new ArraySet<String>(10));

    /**
     * Builds a new stream on each call, because a response stream is consumed when read. The body
     * is the bytes of "ok" in the platform default charset, labelled utf-8.
     */
    public static WebResponse okResponse() {
        String nonContent = "ok";
        ByteArrayInputStream nullInputStream = new ByteArrayInputStream(nonContent.getBytes());
        return new WebResponse("text/plain", "utf-8", nullInputStream);
    }

    /**
     * Returns null when the asset cannot be opened, which leaves the request to the web view.
     */
    public static WebResponse faviconResponse(Context context) {
        try {
            return new WebResponse("image/png", null,
                    new BufferedInputStream(context.getAssets().open("hybrid_favicon.ico")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isCrossOrigin(CacheStore cacheStore, String urlKey) {
        return cacheStore.isCrossOrigin(urlKey);
    }

    /**
     * Only the path is tested, so a query does not affect the match: ".../page-hycache.html?x=1"
     * matches.
     */
    public static boolean isHybridCacheUrl(String url) {
        String pth = UrlUtils.getPath(url);
        return !TextUtils.isEmpty(pth) && pth.endsWith("-hycache.html");
    }

    public static boolean isForceCache(WebCacheManager.CacheStrategy cacheStrategy) {
        return cacheStrategy == WebCacheManager.CacheStrategy.FORCE;
    }

    public static boolean isSameUrl(String url, String baseUrl) {
        return TextUtils.equals(url, baseUrl);
    }

    public static boolean isStatisticResource(CacheStore cacheStore, String cacheKey, String url) {
        // Checked before the memo set, so these URLs are never recorded as statistic keys.
        if (url.contains("stats.example/log/perform.gif")) {
            //此类日志的请求后缀不统计在缓存命中和未命中中
            return false;
        }
        if (statisticKeys.contains(cacheKey)){
            return true;
        }
        boolean isStatistic = cacheStore.isStatisticResource(cacheKey, UrlUtils.getHost(url));
        if (isStatistic) {
            statisticKeys.add(cacheKey);
        }
        return isStatistic;
    }
}
