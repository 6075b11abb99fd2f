/*
 * Downloads the resource packages of route modules, one at a time on a single background thread,
 * and unpacks each into the web cache. pendingCount is set to the number of packages before work
 * starts. Each result goes to the caller's handler, and the caller passes it to onDownloadFinish,
 * which counts down. When the count reaches zero, the finish listener is posted to that same
 * handler. finishListener and handler are shared by all runs of the single instance.
 */
package com.syronix.hybrid.task;

import android.os.Handler;
import android.os.Message;

import com.syronix.hybrid.util.DBHelper;
import com.syronix.hybrid.util.ResPreLoadHelper;
import com.syronix.net.HttpClient;
import com.syronix.router.RouterModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

/**
 * Downloads resource packages (brotli tar) of route modules and unpacks them into the web cache.
 * Each package's outcome is posted to the caller's handler (what 1, obj DownloadFinishInfo); the
 * caller hands it back through onDownloadFinish, and once the last one has been handled the finish
 * listener runs (posted to the same handler).
 */
public class CacheResourceTask {

    private static final CacheResourceTask INSTANCE = new CacheResourceTask();
    /**
     * One thread, so packages download in list order and a new start queues behind a running one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private IDownloadFinishListener finishListener;
    /**
     * Guarded by this instance's lock; the worker does not touch it, only the start call and
     * onDownloadFinish do.
     */
    private int pendingCount;
    private Handler handler;

    public interface IDownloadFinishListener {
        void onFinish();
    }

    public static CacheResourceTask getInstance() {
        return INSTANCE;
    }

    public void setFinishListener(IDownloadFinishListener listener) {
        finishListener = listener;
    }

    public void startCacheHybridResource(List<RouterModel.Module> modules, final Handler handler) {
        final List<RouterModel.CompressedItem> items = new ArrayList<>();
        if (modules != null) {
            for (RouterModel.Module module : modules) {
                if (module == null || module.compressedList == null) {
                    continue;
                }
                for (RouterModel.CompressedItem item : module.compressedList) {
                    // A package with no platform list is taken for every platform; otherwise it
                    // must list android.
                    if (item.platforms == null || item.platforms.isEmpty() || item.platforms.contains("android")) {
                        items.add(item);
                    }
                }
            }
        }
        // Kept so onDownloadFinish can post the finish listener to the same thread that receives
        // results.
        this.handler = handler;
        synchronized (this) {
            // The count is set before any download starts, so results from this run count down
            // from the full total.
            pendingCount = items.size();
        }
        // With nothing to download, the listener runs right away on the calling thread, not
        // posted.
        if (items.isEmpty()) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                for (RouterModel.CompressedItem item : items) {
                    DownloadFinishInfo info = new DownloadFinishInfo();
                    info.item = item;
                    info.errorReason = download(item.url);
                    // A message is sent for failures too, so the count still reaches zero when a
                    // package fails.
                    handler.sendMessage(Message.obtain(handler, 1, info));
                }
            }
        });
    }

    /**
     * Null when the package is downloaded and unpacked, else why not.
     */
    private String download(String url) {
        try {
            HttpClient.Result result = HttpClient.execute(new Request.Builder().url(url), 10, 30, "");
            if (!result.success) {
                // -1 is reported when the failed result has no response at all.
                return "error response code:" + (result.response == null ? -1 : result.response.code());
            }
            if (!ResPreLoadHelper.decompressBr(result.response.body().byteStream())) {
                return "unpack failed";
            }
            // A package is marked finished only after it has unpacked.
            DBHelper.markFinished(url);
            return null;
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so a failure
            // never reads as success.
            return String.valueOf(e.getMessage());
        }
    }

    /**
     * Counts a package as done; after the last one the finish listener runs once the caller has
     * handled that package's message.
     */
    public void onDownloadFinish(DownloadFinishInfo info) {
        // Example: three packages set the count to 3. The third call brings it to 0 and posts the
        // listener; the first two post nothing.
        boolean finished;
        synchronized (this) {
            pendingCount--;
            finished = pendingCount == 0;
        }
        // The listener is read at the moment of the last result, so one set or cleared mid-run
        // decides what runs.
        final IDownloadFinishListener listener = finishListener;
        if (finished && listener != null) {
            // Posting lets the handler finish the current message before onFinish runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }
}
