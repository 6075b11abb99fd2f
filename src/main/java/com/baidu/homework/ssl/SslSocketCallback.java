package com.baidu.homework.ssl;

import com.a.a.a.g;
import com.a.a.a.i;

import javax.net.ssl.SSLSocketFactory;

/**
 * Adds request-config and socket-factory setters on top of what g declares.
 */
public interface SslSocketCallback extends g {
    void setRequestConfig(i.a_2 request_config);

    void setSocketFactory(SSLSocketFactory socket_factory);
}
