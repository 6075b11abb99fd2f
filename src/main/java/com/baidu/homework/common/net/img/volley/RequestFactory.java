package com.baidu.homework.common.net.img.volley;

import com.a.a.q;
import com.bumptech.glide.load.a.d;

import java.io.InputStream;
import java.util.Map;

public interface RequestFactory {

    /**
     * Builds the byte-array request for one url, using the given header map.
     */
    q<byte[]> newRequest(String url, d.a_2<? super InputStream> callback,
                               q.a_2 listener, Map<String, String> permanentHeaders);

}
