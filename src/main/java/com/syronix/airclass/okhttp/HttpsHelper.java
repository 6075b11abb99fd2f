/*
 * Builds an OkHttpClient whose TLS trust is either the platform default or a key store that holds
 * only the given certificates. That path parses each stream as X.509 into an empty in-memory
 * store, builds an X509 trust manager from it, and installs a TLS socket factory with that manager
 * on the builder. Any checked failure is rethrown as an IllegalStateException.
 */
package com.syronix.airclass.okhttp;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient: with certificate streams given, it trusts exactly those certificates;
 * with none, the system's.
 */
public final class HttpsHelper {

    private HttpsHelper() {
    }

    public static OkHttpClient buildClient(OkHttpClient.Builder builder, InputStream[] certificates) {
        if (certificates == null || certificates.length == 0) {
            return builder.build();
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, which must be done before entries
            // can be added.
            keyStore.load(null, null);
            for (int i = 0; i < certificates.length; i++) {
                Certificate certificate = factory.generateCertificate(certificates[i]);
                // The aliases are certificate0, certificate1 and so on, one per array index, so no
                // two entries collide.
                keyStore.setCertificateEntry("certificate" + i, certificate);
                // This method closes each stream once its certificate has been read.
                certificates[i].close();
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(keyStore);
            X509TrustManager trustManager = null;
            for (TrustManager manager : trustFactory.getTrustManagers()) {
                // If several X509 managers are returned, the last one is used.
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return builder.sslSocketFactory(context.getSocketFactory(), trustManager).build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
