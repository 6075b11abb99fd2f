/*
 * Adds no behaviour of its own: both constructors hand their arguments to
 * android.webkit.WebResourceResponse, the short one for plain data and the long one when a status
 * code, reason phrase and headers are given.
 */
package com.syronix.common.web;

import java.io.InputStream;
import java.util.Map;

/**
 * A response a web view gets instead of loading a resource itself.
 */
public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }
}
