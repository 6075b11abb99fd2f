/*
 * Copies an unpacked package file into the web cache. The url's mime type comes from CacheStore;
 * the file is read whole into memory and handed to WebCacheManager under the online url.
 */
package com.syronix.hybrid.brotli;

import com.baidu.homework.common.utils.FileUtils;
import com.syronix.cache.CacheStore;
import com.syronix.cache.WebCacheManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts unpacked package files into the web cache under their online urls.
 */
public class BrotliResourceManager {

    private static final CacheStore CACHE_STORE = new CacheStore();

    /**
     * False when the file cannot be read or its url has no cached type.
     */
    public static boolean save(String onlineUrl, String path) {
        // A url with no known type is rejected before the file is opened.
        String mimeType = CACHE_STORE.getMimeType(onlineUrl);
        if (mimeType == null) {
            return false;
        }
        byte[] bytes;
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is held in memory as one byte array.
            bytes = FileUtils.readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Every resource is stored with the charset utf-8, whatever its type.
        WebCacheManager.getInstance().cacheResponse(onlineUrl, mimeType, "utf-8", bytes);
        return true;
    }
}
