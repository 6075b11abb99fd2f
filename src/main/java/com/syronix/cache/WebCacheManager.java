/*
 * Disk cache for web resources, keyed by an MD5 of the URL, MIME type and encoding, kept in a
 * "webcache" folder under the app cache directory. Entries arrive through preload (an asynchronous
 * fetch) or cacheResponse (bytes already downloaded); both end in an edit that writes value 0 and
 * then records the normalized URL in a soft in-memory list. Lookups go through hasCache (memory
 * list first, then the disk index), getCacheEntry with isEntryValid, and openStream. The static
 * initialized flag gates most operations: a method that finds the cache closed clears it, and the
 * next call that sees it false runs init to reopen the cache, usually skipping its own work for
 * that call.
 */
package com.syronix.cache;

import android.text.TextUtils;

import com.baidu.homework.base.DeviceInfo;
import com.baidu.homework.common.cache.NLog;
import com.syronix.diskcache.DiskLruCache;
import com.syronix.net.HttpClient;
import com.syronix.lesson.LessonInfo;
import com.syronix.log.AppLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * webView 网页资源的磁盘缓存, 基于 DiskLruCache 封装
 */
public class WebCacheManager {
    private DiskLruCache diskCache;
    private static final WebCacheManager INSTANCE = new WebCacheManager();
    /**
     * Static, while diskCache belongs to the instance; only init sets it to true, and it is
     * cleared whenever a method finds diskCache null or closed.
     */
    public static boolean initialized;
    /**
     * Holds the normalized URLs of entries written in this process, as a fast path for hasCache.
     * The soft reference can be cleared under memory pressure or by clearDiskCache; rememberUrl
     * then starts a new list, and hasCache falls back to the disk index.
     */
    private SoftReference<ArrayList<String>> memoryUrls = new SoftReference<ArrayList<String>>(new ArrayList<String>(500));//初始容量500

    /**
     * 默认的缓存策略
     */
    public static CacheStrategy defaultStrategy = CacheStrategy.NO_CACHE;

    public enum CacheStrategy {
        NORMAL,
        FORCE,
        NO_CACHE;
    }


    public static WebCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs while INSTANCE is created during class initialization, when initialized is still false,
     * so the first use of the class opens the cache.
     */
    private WebCacheManager() {//直接调用创建单例
        if (!initialized) {
            init();
        }
    }

    /**
     * 创建磁盘缓存
     * 以缓存文件夹、版本号和最大容量做为参数来构建。
     */
    public void init() {
        if (initialized) {
            AppLogger.log("WebCacheManager.init [has init]");
            return;
        }
        AppLogger.log("WebCacheManager.init ");
        // DeviceInfo.getContext() must already return a context when this class is first touched,
        // because the constructor reaches this line.
        File dir = new File(DeviceInfo.getContext().getCacheDir().getPath(), "webcache");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            // Version 1, one value per entry (index 0 in every read and write below), and 500 *
            // 1024 * 1024 = 524,288,000 bytes as the size limit.
            diskCache = DiskLruCache.open(dir, 1, 1, 500 * 1024 * 1024);
            initialized = true;
        } catch (Exception e) {
            AppLogger.log("WebCacheManager.init Exception:", e);
            e.printStackTrace();
            // diskCache keeps its old value here (null on the first run), and later calls that see
            // the flag false try init again.
            initialized = false;
        }
    }

    /**
     * Returns 0 whenever the cache is unusable; a closed cache only clears the flag here, and the
     * reopen waits for the next call.
     */
    public long getCacheSize() {
        if (initialized) {
            if (diskCache != null && !diskCache.isClosed()) {
                return diskCache.size();
            }
            initialized = false;
        } else {
            init();
        }
        return 0;
    }

    /**
     * 刷新磁盘缓存
     */
    public void flush() {
        // Unlike the other methods this never calls init, so a closed cache stays closed until
        // some other call reopens it.
        if (initialized && diskCache != null && !diskCache.isClosed()) {
            try {
                diskCache.flush();
                AppLogger.log("WebCacheManager.flush ");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            initialized = false;
        }
    }

    /**
     * 清理整个DiskLruCache
     * 。当调用这个方法的时候，所在的文件夹中的缓存都会被删除掉，不仅仅是被DiskLruCache管理的文件。
     */
    public void clearDiskCache() {
        if (initialized) {
            if (diskCache != null && !diskCache.isClosed()) {
                try {
                    diskCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                memoryUrls.clear();
            } else {
                initialized = false;
            }
        } else {
            //磁盘缓存重新初始化
            init();
            if (initialized) {
                // Recurses at most once: it runs only after init succeeded, so the inner call
                // takes the initialized branch.
                clearDiskCache();
            }
        }
    }

    /**
     * 移除指定key的缓存
     */
    public void removeCache(String key) {
        // key must be a value from buildKey, not a URL; the memory list is not touched here, which
        // remove(url, ...) does itself. When the cache is not initialized, this call only reopens
        // it and removes nothing.
        if (initialized) {
            if (diskCache != null && !diskCache.isClosed()) {
                try {
                    diskCache.remove(key);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                initialized = false;
            }
        } else {
            //如果没有第一次被初始化，直接进行初始化
            init();
        }
    }

    /**
     * 获取DiskLruCache.CacheEntry
     *
     * @return 返回DiskLruCache.CacheEntry,没有返回null
     */
    public DiskLruCache.CacheEntry getCacheEntry(String url, String mimeType, String encoding) {
        // ms is used only to report how long a miss took.
        long ms = System.currentTimeMillis();
        String key = buildKey(url, mimeType, encoding);
        return findEntry(url, mimeType, encoding, ms, key);
    }

    /**
     * 查看是否有该网页的缓存
     */
    public boolean hasCache(String url, String mimeType, String encoding) {
        String normalizeUrl = normalizeUrl(url);
        if (memoryUrls != null || memoryUrls.get() != null) {
            ArrayList<String> urls = memoryUrls.get();
            try {
                // A memory hit compares only the normalized URL, so it answers true whatever
                // mimeType and encoding are passed.
                boolean has = urls != null && urls.contains(normalizeUrl);
                if (has) {
                    AppLogger.log("WebCacheManager.hasCache from memory");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.log("WebCacheManager.hasCache memory cache exception, msg=[" + e.getMessage() + "]");
            }
        }
        String key = buildKey(url, mimeType, encoding);
        //查询磁盘缓存
        if (diskCache != null && !diskCache.isClosed()) {
            return diskCache.contains(key);
        }
        return false;
    }

    /**
     * 查询是否有可用的缓存
     *
     * @return 缓存条目, 没有返回null
     */
    private DiskLruCache.CacheEntry findEntry(String url, String mimeType, String encoding, long ms, String key) {
        DiskLruCache.CacheEntry cacheEntry = null;
        if (initialized && diskCache != null && !diskCache.isClosed()) {
            //防止闪退异常捕捉
            try {
                // An IOException is logged and treated as a miss.
                cacheEntry = diskCache.get(key);//根据key值获取对应的资源判断是否存在
            } catch (IOException e) {
                AppLogger.log("WebCacheManager.has.IOException ", e);
            }
            if (cacheEntry != null) {//资源存在
                return cacheEntry;
            }
        }

        // Every miss is logged, including misses because the cache is not open, with the thread
        // and the elapsed milliseconds.
        AppLogger.log(String.format(";threadInfo %s[%s];", Thread.currentThread().getName(), Thread.currentThread().getId())
                +
                "  WebCacheManager.has [ false ] ,usetimes=" + (System.currentTimeMillis() - ms)
                +
                "key = [" + key + "]"
                +
                ", mimeType = [" + mimeType + "]"
                +
                ", encoding = [" + encoding + "]"
                +
                ", url = [" + url + "]");
        return null;
    }

    public static String md5(String text) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messagedigest.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int offset = 0; offset < bytes.length; offset++) {
                //加了一取与运算符号&与0xFF,其目的就是截取后8位.
                int i = (bytes[offset] & 0xFF) | 0x100;
                String str = Integer.toHexString(i);
                //去掉首位, 保留2位十六进制
                String substring = str.substring(1);
                //拼接结果
                sb.append(substring);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty parts get fixed words so the format stays stable: url "a/p-hycache.html?x=1" with
     * empty mimeType and encoding gives "key_mimeType_encoding_url=a/p-hycache.html", and its MD5
     * is the key.
     */
    private String buildKey(String url, String mimeType, String encoding) {
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "mimeType";
        }
        if (TextUtils.isEmpty(encoding)) {
            encoding = "encoding";
        }
        //根据地址生成md5值
        url = normalizeUrl(url);
        String format = String.format("key_%s_%s_url=%s", mimeType, encoding, url);
        return md5(format);
    }

    /**
     * Only URLs whose path ends in "-hycache.html" lose their query, so "a/p-hycache.html?x=1" and
     * "?x=2" share a key; any other URL is kept whole, query included.
     */
    public String normalizeUrl(String url) {
        String path = stripQuery(url);
        if (!TextUtils.isEmpty(path) && path.endsWith("-hycache.html")) {
            //课程详情页都统一
            return path;
        }
        return url;
    }

    private String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The part before the first "?" is returned; a URL with no "?" comes back unchanged.
        String[] parts = url.split("\\?");
        return parts[0];
    }

    /**
     * Synchronized, like the block in remove, because writes can come from pool and network
     * threads at once.
     */
    private synchronized void rememberUrl(String url) {
        if (memoryUrls == null) {
            memoryUrls = new SoftReference<ArrayList<String>>(new ArrayList<String>());
        }
        if (memoryUrls.get() == null) {
            memoryUrls = new SoftReference<ArrayList<String>>(new ArrayList<String>());
        }
        ArrayList<String> urls = memoryUrls.get();
        String normalizeUrl = normalizeUrl(url);
        // Keeps each URL once; contains is a linear scan of the list.
        if (!urls.contains(normalizeUrl)) {
            urls.add(normalizeUrl);
        }
    }

    /**
     * Runs asynchronously and returns nothing. A failed request is only logged and reported as an
     * event; an answer with an error status is not cached.
     */
    public void preload(String url, String mimeType, String encoding, String tag) {
        // The key is built now on the calling thread; the fetch and the write happen in
        // fetchAndCache's callback.
        String key = buildKey(url, mimeType, encoding);
        fetchAndCache(url, key, tag);
    }

    public void cacheResponse(String url, String mimeType, String encoding, byte[] result) {
        String key = buildKey(url, mimeType, encoding);
        // Synchronous: the disk write happens on the caller's thread, such as a TransferTask pool
        // thread.
        writeCache(url, result, key);
    }

    private void writeCache(String url, byte[] result, String key) {
        // When not initialized, init runs and these bytes are not written; a later call can write
        // after a successful reopen.
        if (!initialized) {
            AppLogger.log("WebCacheManager.onResponse call = [成功,但是diskLruCache没有初始化]" +
                    ", diskLruCache = [" + diskCache + "]");
            init();
            return;
        }
        if (diskCache == null || diskCache.isClosed()) {
            AppLogger.log("WebCacheManager.onResponse call = [成功,但是diskLruCache有问题,不能存]" +
                    ", diskLruCache = [" + diskCache + "]");
            return;
        }
        DiskLruCache.Editor editor = null;
        OutputStream os = null;
        try {
            //Returns an editor for the entry, or null if another edit is in progress.
            editor = diskCache.edit(key);
            // A null editor means another edit holds this key, so nothing is written and no error
            // is raised.
            if (editor != null) {
                //获取一个输出流
                os = editor.newOutputStream(0);  //0代表第一个缓存文件
                os.write(result);
                editor.commit(); //提交写入
                // The URL is recorded only after a successful commit, so the memory list never
                // names an entry whose write failed.
                rememberUrl(url);
            }
        } catch (Throwable e) {
            AppLogger.log("WebCacheManager.put.Exception http成功,但是diskLruCache缓存失败 key = [" + key + "]" +
                    ", data = [" + result + "]", e);
            LessonInfo li = LessonInfo.getInstance();
            NLog.reportEventWithParams("LIVE_H5PAGE_CACHE_FILE_FAILURE",
                    "url", url, "reason", "write file to cache fail:\n" + e.getMessage(),
                    "courseId", li.courseId + "", "lessonId", li.lessonId + "");
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void remove(String url, String mimeType, String encoding) {
        String key = buildKey(url, mimeType, encoding);
        // The disk entry goes first, then the memory list, so hasCache can't answer true from
        // memory for the removed URL after this returns.
        removeCache(key);
        synchronized (this) {
            ArrayList<String> urls = memoryUrls.get();
            if (urls != null) {
                urls.remove(normalizeUrl(url));
            }
        }
    }

    /**
     * 对网页资源进行缓存
     */
    private void fetchAndCache(final String url, final String key, String tag) {
        Request.Builder builder = new Request.Builder().url(url);
        // Both callbacks run on the HTTP client's thread, not on the caller's.
        HttpClient.enqueue(builder, 10, 10, new HttpClient.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.log(
                        String.format(";threadInfo %s[%s];", Thread.currentThread().getName(), Thread.currentThread().getId())
                                +
                                "WebCacheManager.onFailure.Exception call = [失败]" +
                                " url=" + url, e);
                e.printStackTrace();
                LessonInfo li = LessonInfo.getInstance();
                NLog.reportEventWithParams("LIVE_H5PAGE_CACHE_FILE_FAILURE",
                        "url", url, "reason", "request http fail:\n" + e.getMessage(),
                        "courseId", li.courseId + "", "lessonId", li.lessonId + "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                DiskLruCache.Editor editor = null;
                OutputStream os = null;
                // An error status's body is no page to serve later.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                // Same as writeCache: without an initialized cache the downloaded body is dropped
                // after init runs.
                if (!initialized) {
                    AppLogger.log("WebCacheManager.onResponse call = [成功,但是diskLruCache没有初始化]" +
                            ", diskLruCache = [" + diskCache + "]");
                    init();
                    return;
                }
                if (diskCache == null || diskCache.isClosed()) {
                    AppLogger.log("WebCacheManager.onResponse call = [成功,但是diskLruCache有问题,不能存]" +
                            ", diskLruCache = [" + diskCache + "]");
                    return;
                }

                try {
                    //Returns an editor for the entry, or null if another edit is in progress.
                    editor = diskCache.edit(key);
                    if (editor != null) {
                        //获取一个输出流
                        os = editor.newOutputStream(0);  //0代表第一个缓存文件
                        // The whole body is loaded into memory before it is written.
                        os.write(response.body().bytes());
                        editor.commit(); //提交写入
                        rememberUrl(url);
                    }
                    // This success line is logged even when edit returned null and nothing was
                    // stored.
                    AppLogger.log(String.format(";threadInfo %s[%s];", Thread.currentThread().getName(), Thread.currentThread().getId())
                            +
                            "WebCacheManager.onResponse call = [缓存成功]" +
                            ", response = [" + response + "]");
                } catch (Throwable e) {
                    AppLogger.log("WebCacheManager.put.Exception http成功,但是diskLruCache缓存失败 key = [" + key + "]", e);
                    LessonInfo li = LessonInfo.getInstance();
                    NLog.reportEventWithParams("LIVE_H5PAGE_CACHE_FILE_FAILURE",
                            "url", url, "reason", "write file to cache fail:\n" + e.getMessage(),
                            "courseId", li.courseId + "", "lessonId", li.lessonId + "");
                    e.printStackTrace();
                    if (editor != null) {
                        try {
                            editor.abort();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } finally {
                    if (os != null) {
                        try {
                            os.flush();
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, tag);
    }

    /**
     * True only when the cache is open and an entry is given; when not initialized it starts init
     * and answers false for this call.
     */
    public boolean isEntryValid(DiskLruCache.CacheEntry cacheEntry) {
        long ms = System.currentTimeMillis();
        //判断该是否被初始化
        //如果没有第一次被初始化，直接进行初始化
        if (!initialized) {
            init();
            AppLogger.log("WebCacheManager.get 失败,没有初始化,usetime=" + (System.currentTimeMillis() - ms));
            return false;
        }
        //判断diskCache是否出现问题,包括被关闭,
        if (diskCache == null || diskCache.isClosed()) {
            AppLogger.log("WebCacheManager.get 失败,diskLruCache有问题,usetime=" + (System.currentTimeMillis() - ms));
            return false;
        } else {  //缓存中是否存在
            if (cacheEntry != null) {
                return true;
            }
        }
        return false;
    }

    public static InputStream openStream(DiskLruCache.CacheEntry cacheEntry) {
        if (cacheEntry != null) {
            // Reads value 0, the only value an entry holds here; a null entry gives a null stream.
            return new BufferedInputStream(cacheEntry.getInputStream(0));
        }
        return null;
    }

}
