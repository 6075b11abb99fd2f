/*
 * Lets Glide load GlideUrl models through a Volley RequestQueue. Glide asks the nested Factory for
 * a loader. The loader hands each URL to a new VolleyFetcher, built from the queue and
 * RequestFactory fixed at construction. Factories created from a Context all share one lazily
 * created queue.
 */
package com.baidu.homework.common.net.img.volley;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.RequestQueue;
import com.baidu.homework.common.net.NetClient;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class VolleyUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final RequestFactory requestFactory;
    private final RequestQueue requestQueue;


    public VolleyUrlLoader(RequestQueue requestQueue,
                                  RequestFactory requestFactory) {
        this.requestQueue = requestQueue;
        this.requestFactory = requestFactory;
    }


    @NonNull
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                @NonNull Options options) {
        // The model doubles as the cache key. Width, height and options are not used, and a new
        // fetcher is made for each load.
        return new ModelLoader.LoadData<>(model, new VolleyFetcher(requestQueue, model, requestFactory));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl regardless of its scheme or host.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final RequestFactory requestFactory;
        private final RequestQueue requestQueue;

        /**
         * volatile so a thread passing the unlocked null check sees a fully constructed queue.
         */
        private static volatile RequestQueue sharedQueue;

        /**
         * Uses the process-wide shared queue and the default request factory.
         */
        public Factory(Context context) {
            this(createQueue(context));
        }

        public Factory(RequestQueue requestQueue) {
            this(requestQueue, VolleyFetcher.DEFAULT_REQUEST_FACTORY);
        }

        public Factory(RequestQueue requestQueue, RequestFactory requestFactory) {
            this.requestFactory = requestFactory;
            this.requestQueue = requestQueue;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each call returns a new loader that shares this factory's queue and request factory.
            return new VolleyUrlLoader(requestQueue, requestFactory);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        /**
         * Double-checked locking: the outer check skips the lock once the queue exists, and the
         * inner check stops two racing threads from creating two queues.
         */
        private static RequestQueue createQueue(Context context) {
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
