/*
 * Adds no behaviour to WebResourceResponse and passes both constructor forms up unchanged, so
 * every instance is still a system WebResourceResponse.
 */
package com.syronix.common.web;

import java.io.InputStream;
import java.util.Map;

/**
 * A response served to a web view by the app (web cache, assets, local stubs).
 */
public class WebResponse extends WebResourceResponse {

    public WebResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public WebResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                       Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }
}
