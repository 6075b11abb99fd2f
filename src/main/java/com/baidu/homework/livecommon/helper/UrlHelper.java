/*
 * Puts relative paths under the server host so that pages and their preloads share one URL.
 */
package com.baidu.homework.livecommon.helper;

import com.baidu.homework.common.utils.UrlUtils;
import com.baidu.homework.livecommon.LiveCommon;

/**
 * Makes the URLs the live web pages load: a path is put under the server host LiveCommon gives.
 */
public class UrlHelper {

    public static String buildUrl(String url) {
        // Null and absolute URLs pass through unchanged, and so does any path while no host is
        // configured.
        if (url == null || UrlUtils.isAbsoluteUrl(url)) {
            return url;
        }
        String host = LiveCommon.getServerHost();
        if (host == null || host.length() == 0) {
            return url;
        }
        // Joins with exactly one slash: "srv/" with "/a" and "srv" with "a" both give "srv/a".
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        if (!host.endsWith("/") && !url.startsWith("/")) {
            return host + "/" + url;
        }
        return host + url;
    }

    /** The URL a page is preloaded under: the same one the page itself loads, so its cache entries match. */
    public static String buildCacheUrl(String url) {
        return buildUrl(url);
    }
}
