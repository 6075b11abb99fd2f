/*
 * Carries a request's Uri and its cache flag, both final and set only by the constructor.
 */
package com.syronix.common.web;

import android.net.Uri;

/**
 * A resource request of a web view.
 */
public class WebRequest {

    private final Uri url;
    private final boolean cacheEnabled;

    /**
     * cacheEnabled is true for the page's own url (the request the web cache keeps as the page).
     */
    public WebRequest(Uri url, boolean cacheEnabled) {
        this.url = url;
        this.cacheEnabled = cacheEnabled;
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
