/*
 * A serializable description of a hybrid page, so it can travel in fragment arguments and intents;
 * build sets only the url.
 */
package com.syronix.page.model;

import java.io.Serializable;

/**
 * What a hybrid page shows: its url and how its loading spinner behaves ("show": always, "auto":
 * not for cached "-hycache.html" pages, anything else: never).
 */
public class PageUrlBuilder implements Serializable {

    public String url;
    /**
     * Both build and the plain constructor start with "auto".
     */
    public String loadingMode = "auto";

    public static PageUrlBuilder build(String url) {
        PageUrlBuilder builder = new PageUrlBuilder();
        builder.url = url;
        return builder;
    }
}
