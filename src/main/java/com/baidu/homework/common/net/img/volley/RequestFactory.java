/*
 * Builds a Volley request that fetches a URL as raw bytes, given Glide's data callback, a priority
 * and headers to add.
 */
package com.baidu.homework.common.net.img.volley;

import com.android.volley.Request;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.InputStream;
import java.util.Map;

public interface RequestFactory {

    Request<byte[]> newRequest(String url, DataFetcher.DataCallback<? super InputStream> callback,
                               Request.Priority priority, Map<String, String> permanentHeaders);

}
