/*
 * Wraps the Jake Wharton DiskLruCache behind local types. CacheEntry wraps a read Snapshot, and
 * Editor wraps a write session. Every call is passed straight through to the wrapped cache, except
 * contains, which opens and closes a snapshot and turns a read failure into false.
 */
package com.syronix.diskcache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The web cache's disk store, over Jake Wharton's DiskLruCache (a cache entry is its Snapshot).
 */
public final class DiskLruCache {

    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    /**
     * valueCount fixes how many values each entry holds. The index given to getInputStream and
     * newOutputStream must be below it. maxSize is the byte limit the library trims to.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    public long size() {
        return cache.size();
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public void delete() throws IOException {
        cache.delete();
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(key);
    }

    /**
     * The entry of key, or null when there is none.
     */
    public CacheEntry get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new CacheEntry(snapshot);
    }

    /**
     * The snapshot is closed at once because only its existence matters. An IOException is printed
     * and counts as not contained.
     */
    public boolean contains(String key) {
        try {
            com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                snapshot.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null when another edit of key is in progress.
     */
    public Editor edit(String key) throws IOException {
        // An edit must end in commit or abort. Until then, later edit calls for the same key
        // return null.
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public static final class CacheEntry {
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

        CacheEntry(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }
    }

    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /**
         * Writes value number index of the entry; nothing is visible to readers until commit.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        /**
         * commit publishes the written values; abort drops them and keeps the previous entry, if
         * any.
         */
        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }
}
