/*
 * Runs each preload batch as one task on a single background thread, so batches never overlap and
 * resources download strictly in order. A batch stops at its first failure. Each success is stored
 * in WebCacheManager under its url and then recorded in the cache database with its prefix.
 * Progress and failure are posted to the main thread and go to whatever listener is set when they
 * are delivered, so once release clears it nothing more arrives.
 */
package com.syronix.appfactory.common.preload;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.appfactory.room.CacheEntity;
import com.syronix.cache.WebCacheManager;
import com.syronix.net.HttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads page resources one after another into the web cache and records each url in the cache
 * database, so the web view serves them locally and checkPreloadResourceAndProxy finds them.
 */
public class PreloadManager {

    /**
     * Lazy singleton; both getInstance and release guard it with the class lock.
     */
    private static PreloadManager instance;

    /**
     * A second preload call queues behind the first instead of running beside it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because setListener and release may run on another thread than the main thread,
     * where the posted runnables read it.
     */
    private volatile PreloadListener listener;

    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    /**
     * Returns this so that setListener can be chained before preload.
     */
    public PreloadManager setListener(PreloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void preload(final ArrayList<PreloadResource> resources) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An empty list finishes without any callback, so a listener that waits for
                // completed to equal total never hears back.
                int total = resources.size();
                for (int i = 0; i < total; i++) {
                    if (!download(resources.get(i))) {
                        notifyFailed();
                        return;
                    }
                    // Example: three resources give onProgress(1, 3), (2, 3) and (3, 3). A failure
                    // on the second gives onProgress(1, 3) and then onFailed.
                    notifyProgress(i + 1, total);
                }
            }
        });
    }

    /**
     * Drops the listener and the instance; a later getInstance starts afresh.
     */
    public void release() {
        // Cleared before the executor shuts down, so progress already posted to the main thread
        // finds no listener.
        listener = null;
        synchronized (PreloadManager.class) {
            // The singleton is cleared only if it is still this object, so releasing an old
            // instance never drops a newer one.
            if (instance == this) {
                instance = null;
            }
        }
        // shutdown lets the running and queued batches finish but rejects new tasks, so after
        // release, preloading must go through a fresh getInstance.
        executor.shutdown();
    }

    /**
     * Returns true only when the body was cached and the url recorded. A missing response, an
     * unsuccessful result, a missing body, an IOException or an url that OkHttp rejects with
     * IllegalArgumentException all give false.
     */
    private boolean download(PreloadResource resource) {
        try {
            // OkHttp's default timeouts (10 s to connect, 10 s to read), no User-Agent of its own.
            HttpClient.Result result = HttpClient.execute(new Request.Builder().url(resource.url), 10, 10, null);
            Response response = result.response;
            if (response == null) {
                return false;
            }
            try {
                ResponseBody body = response.body();
                if (!result.success || body == null) {
                    return false;
                }
                // The mime type comes only from the url's extension; an url without a known
                // extension gives null.
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(resource.url));
                // bytes() reads the whole resource into memory before it is cached.
                WebCacheManager.getInstance().cacheResponse(resource.url, mimeType, "utf-8", body.bytes());
            } finally {
                // Closed in finally, so the response is released even when the body is missing or
                // reading it fails.
                response.close();
            }
            // The database row is written only after caching and closing succeed, so a recorded
            // url always has a cached body.
            CacheDatabase.getInstance(BaseApplication.getApplication()).cacheDao()
                    .insert(new CacheEntity(resource.url, resource.prefix));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void notifyProgress(final int completed, final int total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read once into a local, so a release between the null check and
                // the call can't make it null.
                PreloadListener current = listener;
                if (current != null) {
                    current.onProgress(completed, total);
                }
            }
        });
    }

    private void notifyFailed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PreloadListener current = listener;
                if (current != null) {
                    current.onFailed();
                }
            }
        });
    }
}
