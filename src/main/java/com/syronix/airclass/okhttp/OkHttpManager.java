/*
 * Holds one process-wide OkHttpClient with 30-second read and connect timeouts, built when
 * getInstance is first called, through the nested holder class. buildClient returns either that
 * shared client or a client derived from it with newBuilder, so callers can adjust settings
 * without changing the shared instance.
 */
package com.syronix.airclass.okhttp;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpManager {
    private OkHttpClient client;

    public static OkHttpManager getInstance() {
        return Holder.instance;
    }

    private OkHttpManager() {
        if (client == null) {
            client = HttpsHelper.buildClient(new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS), new InputStream[0]);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A null customizer returns the shared client itself. Otherwise the new client starts from the
     * shared client's configuration, then applies whatever the customizer changes.
     */
    public OkHttpClient buildClient(Customizer customizer) {
        if (customizer == null) {
            return getClient();
        }
        OkHttpClient.Builder builder = getClient().newBuilder();
        customizer.customize(builder);
        return builder.build();
    }

    private static class Holder {
        private static final OkHttpManager instance = new OkHttpManager();
    }

    public interface Customizer {
        void customize(OkHttpClient.Builder builder);
    }
}
