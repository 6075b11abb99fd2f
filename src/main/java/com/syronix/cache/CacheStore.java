/*
 * Answers the web cache's per-url questions for one page. getMimeType decides cacheability from
 * the path's extension using a fixed table. isTemplate and isCacheService pick out the
 * "-hycache.html" templates, and getCacheKey defers to WebCacheManager's normalizeUrl. The
 * remaining checks return fixed false answers.
 */
package com.syronix.cache;

import android.text.TextUtils;

import com.baidu.homework.common.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The web cache's rules for one page: which urls are cached, under which MIME type and key.
 */
public class CacheStore {

    /**
     * Keys are lower-case extensions without the dot, matching the lower-cased extension
     * getMimeType looks up.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("json", "application/json");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("ttf", "application/x-font-ttf");
        MIME_TYPES.put("woff", "application/font-woff");
        MIME_TYPES.put("mp3", "audio/mpeg");
    }

    /**
     * The url as the web cache keys it ("-hycache.html" pages without their query).
     */
    public static String getCacheKey(String url) {
        return WebCacheManager.getInstance().normalizeUrl(url);
    }

    /**
     * Urls the page may request but never needs answered from the network; none by default.
     */
    public boolean isBlacklisted(String url) {
        return false;
    }

    /**
     * The MIME type of a cacheable url by its path's extension, or null when it is not cached.
     */
    public String getMimeType(String url) {
        String path = UrlUtils.getPath(url);
        // Without a path or a dot there is no extension, so the url is not cached.
        if (TextUtils.isEmpty(path) || path.lastIndexOf('.') < 0) {
            return null;
        }
        // For "/a/app.min.JS" the text after the last dot is "JS", lowered to "js", giving
        // "application/javascript"; an unknown extension such as "mp4" gives null, and so does
        // "/v1.2/page", whose "extension" is "2/page".
        return MIME_TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
    }

    /**
     * True for keys served through the web cache whatever the strategy: the cached page templates.
     */
    public boolean isCacheService(String key) {
        return isTemplate(key);
    }

    public boolean isCrossOrigin(String key) {
        return false;
    }

    /**
     * Resources counted in the cache hit statistics; none are counted.
     */
    public boolean isStatisticResource(String key, String host) {
        return false;
    }

    public boolean isTemplate(String key) {
        return key != null && key.endsWith("-hycache.html");
    }
}
