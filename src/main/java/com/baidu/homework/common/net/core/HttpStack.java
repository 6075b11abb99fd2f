/*
 * Treats the HTTP client as a factory of OkHttp calls, one per request, and names an empty type
 * for per-request settings.
 */
package com.baidu.homework.common.net.core;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The HTTP client NetRequestManager sends through (BaseAppHandler.createHttpClient()).
 */
public interface HttpStack {

    Call newCall(Request request);

    /**
     * The request settings of BaseAppHandler.getCustomConfig() (the app gives none).
     */
    interface RequestConfig {
    }
}
