/*
 * Adapts an OkHttpClient to the socket callback interface the net layer calls. newCall always uses
 * whichever client is current. setSocketFactory swaps in a copy of that client that uses the given
 * TLS socket factory and the platform's default X.509 trust manager.
 */
package com.syronix.net;

import com.baidu.homework.common.net.core.HttpStack;
import com.baidu.homework.ssl.SslSocketCallback;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The net layer's HTTP client over an OkHttpClient.
 */
public class OkHttpClientWrapper implements SslSocketCallback {

    /**
     * volatile, so a client swapped in by setSocketFactory is seen by threads that call newCall
     * afterwards.
     */
    private volatile OkHttpClient client;

    public OkHttpClientWrapper(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }

    @Override
    public void setRequestConfig(HttpStack.RequestConfig request_config) {
    }

    @Override
    public void setSocketFactory(SSLSocketFactory socket_factory) {
        // The old client is kept as the base, so its other settings carry over to the new one.
        client = client.newBuilder().sslSocketFactory(socket_factory, systemTrustManager()).build();
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            // Reached only when the platform offers no X509TrustManager. The exception then goes
            // to whoever called setSocketFactory.
            throw new IllegalStateException("no X509TrustManager");
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }
}
