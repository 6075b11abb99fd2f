package com.baidu.homework.ssl;

import com.baidu.homework.common.net.core.HttpStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * Adds request-config and socket-factory setters on top of what HttpStack declares.
 */
public interface SslSocketCallback extends HttpStack {
    void setRequestConfig(HttpStack.RequestConfig requestConfig);

    void setSocketFactory(SSLSocketFactory socketFactory);
}
