package com.baidu.homework.common.net.core;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The HTTP client NetRequestManager sends through (BaseAppHandler.createHttpClient()).
 */
public interface HttpStack {

    Call newCall(Request request);

    /**
     * Rewrites each request URL just before it is sent (BaseAppHandler.getCustomConfig()).
     */
    interface RequestConfig {
        String rewriteUrl(String url);
    }
}
