/*
 * Has no setters; CacheDao builds one per row read, and prefix may be null because the column
 * allows it.
 */
package com.syronix.appfactory.room;

/**
 * One row of the preload cache table: a resource url that has been downloaded into the web cache,
 * with the prefix the page gave for it.
 */
public class CacheEntity {

    private String url;
    private String prefix;

    public CacheEntity(String url, String prefix) {
        this.url = url;
        this.prefix = prefix;
    }

    public String getUrl() {
        return url;
    }

    public String getPrefix() {
        return prefix;
    }
}
