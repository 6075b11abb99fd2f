/*
 * Data holder for PreloadManager: url is downloaded and cached, and prefix is stored beside it in
 * the cache database.
 */
package com.syronix.appfactory.common.preload;

/**
 * A resource a page asks to have downloaded ahead of use.
 */
public class PreloadResource {
    public String url;
    public String prefix;
}
