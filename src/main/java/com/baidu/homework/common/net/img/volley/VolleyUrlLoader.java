package com.baidu.homework.common.net.img.volley;

import android.content.Context;
import android.support.annotation.NonNull;

import com.a.a.r;
import com.baidu.homework.common.net.NetClient;
import com.bumptech.glide.load.c.g;
import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.c.o;
import com.bumptech.glide.load.i;

import java.io.InputStream;

/**
 * Accepts every model and hands each load to a new VolleyFetcher that runs on the given request
 * queue.
 */
public class VolleyUrlLoader implements n<g, InputStream> {
    private final RequestFactory callback;
    private final r requestQueue;


    public VolleyUrlLoader(r requestQueue,
                                  RequestFactory callback) {
        this.requestQueue = requestQueue;
        this.callback = callback;
    }


    @NonNull
    @Override
    public n.a_2<InputStream> a(@NonNull g model, int width, int height,
                @NonNull i options) {
        // Width, height and options are ignored. The fetcher gets only the queue, the model and
        // the request factory.
        return new n.a_2<>(model, new VolleyFetcher(requestQueue, model, callback));
    }

    @Override
    public boolean a(@NonNull g model) {
        return true;
    }

    public static class Factory implements o<g, InputStream> {
        private final RequestFactory callback;
        private final r requestQueue;

        /**
         * Volatile so that the double-checked lock in createQueue publishes a fully set queue to
         * other threads.
         */
        private static volatile r sharedQueue;

        /**
         * The context is not used. Every factory built this way shares one queue.
         */
        public Factory(Context context) {
            this(createQueue(context));
        }

        public Factory(r requestQueue) {
            // Falls back to VolleyFetcher's default request factory.
            this(requestQueue, VolleyFetcher.DEFAULT_REQUEST_FACTORY);
        }

        public Factory(r requestQueue, RequestFactory callback) {
            this.callback = callback;
            this.requestQueue = requestQueue;
        }

        @NonNull
        @Override
        public n<g, InputStream> a(com.bumptech.glide.load.c.r multiFactory) {
            return new VolleyUrlLoader(requestQueue, callback);
        }

        /**
         * Nothing is released here, so the shared queue outlives the factory.
         */
        @Override
        public void a() {
            // Do nothing.
        }

        /**
         * Double-checked locking, so the queue is created at most once per process even when
         * called from several threads.
         */
        private static r createQueue(Context context) {
            if (sharedQueue == null) {
                synchronized (Factory.class) {
                    if (sharedQueue == null) {
                        sharedQueue = NetClient.createRequestQueue();
                    }
                }
            }
            return sharedQueue;
        }
    }
}
