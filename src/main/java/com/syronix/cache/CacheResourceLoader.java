/*
 * Serves a web resource to its caller before the bytes exist: loadResource returns a WebResponse
 * that reads from one end of a pipe, and a TransferTask on a thread pool fills the other end. The
 * task downloads the URL through HttpClient, stores the whole body with
 * WebCacheManager.cacheResponse, writes it into the pipe and closes it, which ends the reader's
 * stream. On any failure the optional LoadErrorListener is told and the pipe is closed with
 * nothing written. One shared instance owns the pool.
 */
package com.syronix.cache;

import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.syronix.common.web.WebResponse;
import com.syronix.net.HttpClient;
import com.syronix.log.AppLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

/**
 * 通过管道异步加载网页资源, 同时写入缓存
 * 注意: 并未实现是否过期的判断
 */

public class CacheResourceLoader {

    /**
     * Cached pool: each submitted TransferTask takes an idle thread or a new one, so concurrent
     * loads don't wait for each other.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private static CacheResourceLoader INSTANCE = new CacheResourceLoader();

    private CacheResourceLoader() {
    }

    public static CacheResourceLoader getInstance() {
        return INSTANCE;
    }

    public WebResponse loadResource(String mimeType, final String encoding, final String url, String userAgent, final LoadErrorListener errorListener) {
        WebResponse response = null;
        try {
            final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            // A length of -1 (unknown length) lets the stream read until the write end is closed,
            // not up to a fixed byte count.
            final FileInputStream in = new AssetFileDescriptor(pipe[0], 0L, -1L).createInputStream();
            final Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "X-Requested-With");
            headers.put("Access-Control-Allow-Methods", "GET,POST,OPTIONS");
            // Only the API 21+ constructor takes a status, a reason and headers, so the
            // cross-origin headers reach the page only on those devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                response = new WebResponse(mimeType, encoding, 200, "OK", headers, in);
            } else {
                response = new WebResponse(mimeType, encoding, in);
            }

            // 在executor中处理该请求
            executor.submit(new TransferTask(mimeType, encoding, url, new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]), userAgent, errorListener));
        } catch (Exception e) {
            // If the pipe or the stream can't be created, null is returned and no task is
            // submitted.
            AppLogger.log("CacheHybridWebView.requestWebResourceResponse Exception" +
                    "url = [" + url + "]", e);
        }
        return response;
    }

    private static class TransferTask implements Runnable {

        private String url;
        private String mimeType;
        private String encoding;
        ParcelFileDescriptor.AutoCloseOutputStream output;
        private String tag;
        private LoadErrorListener listener;

        /**
         * userAgent is kept as tag: it goes to HttpClient.execute as the request tag and back to
         * the listener on failure.
         */
        TransferTask(String type, String encoding, String url, ParcelFileDescriptor.AutoCloseOutputStream out, String userAgent, LoadErrorListener listener) {
            this.url = url;
            this.output = out;
            this.mimeType = type;
            this.encoding = encoding;
            this.tag = userAgent;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                Request.Builder builder = new Request.Builder().url(url);
                // Blocking call on the pool thread; a result with success false jumps to the catch
                // below, with -1 as the code when there is no response.
                HttpClient.Result httpResult = HttpClient.execute(builder, 10, 10, tag);
                if (!httpResult.success) {
                    throw new IOException("error response code:" + (httpResult.response == null ? -1 : httpResult.response.code()));
                }
                byte[] result = httpResult.response.body().bytes();
                // The body is read in full and cached before any byte enters the pipe, so the
                // reader sees nothing until the download and the cache write are done; a cache
                // write error is logged inside WebCacheManager and does not stop the write to the
                // pipe.
                WebCacheManager.getInstance().cacheResponse(url, mimeType, encoding, result);
                output.write(result);
                output.close();
                AppLogger.log("CacheHybridWebView.onResponse.TransferThread, 请求成功, url = [" + url + "]");
            } catch (Exception e) {
                if (listener != null) {
                    // e.getMessage() can be null, for example for an exception thrown without a
                    // message.
                    listener.onLoadError(url, tag, e.getMessage());
                }
                AppLogger.log("CacheHybridWebView.onResponse.TransferThread  请求失败, url = [" + url + "] reason=[" + e.getMessage() + "]", e);
            } finally {
                try {
                    // This close also covers the failure path; without it the reader would wait on
                    // a write end that never closes.
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface LoadErrorListener {

        void onLoadError(String url, String userAgent, String reason);
    }

}
