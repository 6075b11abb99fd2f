/*
 * Supplies the default hooks the net layer calls around each request: where to send it, which
 * cookies to add, how to rewrite the URL and the parsed answer, what to do on errors and which
 * HTTP client to use. Every default leaves its input unchanged or adds nothing, so a subclass
 * overrides only the hooks it needs.
 */
package com.baidu.homework.common.net.core;

import com.baidu.homework.common.net.ErrorCode;
import com.baidu.homework.common.net.NetRequest;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.ssl.SslSocketCallback;
import com.syronix.net.OkHttpClientWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The app's hooks into the net layer (base URL, cookies, URL and answer processing, error
 * handling, HTTP client). BaseAppHandler adds the WebView hooks.
 */
public class NetHandler {

    public String getBaseUrl() {
        return "";
    }

    public void addRequestCookies(InputBase data, ArrayList<String> cookies, StringBuilder cookiesEncode) {
    }

    public void addHeaderCookies(Type dataType, List<String> cookies) {
    }

    public String processUrl(String url) {
        return url;
    }

    public <T> T processResult(T response) {
        return response;
    }

    public <T> T processResultForEdit(T response, boolean isEdit) {
        return response;
    }

    public void onError(NetRequest<?> request, ErrorCode errorCode) {
    }

    public HttpStack.RequestConfig getCustomConfig() {
        return null;
    }

    public String getDomain() {
        return "";
    }

    /**
     * Builds a new client on every call, so a caller that wants one shared client must keep the
     * result.
     */
    public SslSocketCallback createHttpClient() {
        return new OkHttpClientWrapper(new OkHttpClient());
    }

    public String getRealUrl(NetRequest<?> request, String url) {
        return url;
    }
}
