package com.baidu.homework.common.net.img.volley;

import com.a.a.q;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.InputStream;
import java.util.Map;

public interface RequestFactory {

    /**
     * Builds the byte-array request for one url, using the given header map.
     */
    q<byte[]> newRequest(String url, DataFetcher.DataCallback<? super InputStream> callback,
                               q.a_2 listener, Map<String, String> permanentHeaders);

}
