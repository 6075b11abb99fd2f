/*
 * Holds the load options of a hybrid page and fills them from a launching Intent. parse first
 * reads the page source from the extras. It then calls parseUrlParams, which does nothing here and
 * exists for subclasses to override.
 */
package com.syronix.page.params;

import android.content.Intent;
import android.text.TextUtils;

import com.syronix.page.model.PageUrlBuilder;

/**
 * How a hybrid page is loaded: its url (or inline html), the request method and the web cache.
 */
public class BaseHybridParams extends PageUrlBuilder {

    /**
     * The url actually loaded (url after the loader's rewriting).
     */
    public String loadUrl;
    public String inputHtml;
    public String postData = "";
    /**
     * 1 loads the page with a POST of postData.
     */
    public int requestMethod;
    public boolean cacheEnabled;
    public int storeMode;

    /**
     * Reads the page from the intent, then the options in its url.
     */
    public void parse(Intent intent) {
        // Runs before parseUrlParams so that an override there sees the url and inputHtml just
        // taken from the intent.
        parseIntent(intent);
        parseUrlParams();
    }

    protected void parseIntent(Intent intent) {
        // An absent or empty url extra leaves the inherited url as it was.
        if (intent.hasExtra("url") && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            url = intent.getStringExtra("url");
        }
        // Unlike url, a present inputHtml extra is taken even when it is empty.
        if (intent.hasExtra("inputHtml")) {
            inputHtml = intent.getStringExtra("inputHtml");
        }
    }

    protected void parseUrlParams() {
    }
}
