/*
 * Runs one preload batch through CacheResourceTask and reports progress as a percentage, then a
 * final success flag with the list of failed URLs. start publishes the modules to PreloadModel,
 * resets the counters and sizes the batch from the first module. Results for single items arrive
 * as Handler messages on the main thread, and the task's finish listener triggers the final
 * report. The batch counts as a success only when no item reported an error reason.
 */
package com.syronix.kid.common.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syronix.hybrid.service.PreloadModel;
import com.syronix.hybrid.task.CacheResourceTask;
import com.syronix.hybrid.task.DownloadFinishInfo;
import com.syronix.router.RouterModel;

import java.util.ArrayList;
import java.util.List;

public class PreloadDownloader {

    private DownloadCallback callback;
    private List<String> failedUrls = new ArrayList<>();

    private int completedCount = 0;
    private int totalCount = 0;

    private List<RouterModel.Module> modules;

    public PreloadDownloader(List<RouterModel.Module> modules, DownloadCallback callback) {
        this.modules = modules;
        this.callback = callback;
    }


    public void start() {
        PreloadModel.list = modules;
        failedUrls.clear();
        completedCount = 0;
        // Only the first module's compressedList is counted, and an empty modules list throws
        // here.
        totalCount = modules.get(0).compressedList.size();
        Log.e("checkBlockDownload", "doStart-fileLength：" + totalCount);
        downloadResources();
    }


    private void onDownloadEnd() {
        Log.e("checkBlockDownload", "doEnd");
        if (callback != null) {
            callback.onComplete(failedUrls.size() == 0, failedUrls);
        }
    }

    private void downloadResources() {
        Log.e("checkBlockDownload", "baseDownload");
        //构造下载回调
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.e("checkBlockDownload", "msg:" + msg.what);
                if (msg.what == 1) {
                    DownloadFinishInfo info = (DownloadFinishInfo) msg.obj;
                    CacheResourceTask.getInstance().onDownloadFinish(info);
                    //单个资源下载结束
                    if (info != null && info.item != null && !TextUtils.isEmpty(info.item.url)) {
                        //如果errorReason非空，说明下载失败；否则下载成功
                        if (TextUtils.isEmpty(info.errorReason)) {
                            onItemDownloaded();
                        } else {
                            addFailedUrl(info.item.url);
                        }
                    }
                }
            }
        };

        PreloadModel.startPreloadTime = System.currentTimeMillis();    //预加载开始时间
        // Completion comes from the task's finish listener rather than from the item count, so the
        // report fires even when failures keep completedCount below totalCount.
        CacheResourceTask.getInstance().setFinishListener(new CacheResourceTask.IDownloadFinishListener() {
            @Override
            public void onFinish() {
                //缓存任务结束
                PreloadModel.isCachingTask = false;
                //结束预加载
                onDownloadEnd();
            }
        });
        CacheResourceTask.getInstance().startCacheHybridResource(PreloadModel.list, mHandler);
    }


    private void onItemDownloaded() {
        completedCount++;
        // Only successes advance progress: with 8 items, the third success gives 3 / 8 = 0.375,
        // reported as 37.
        float progress = (float) completedCount / totalCount;
        if (callback != null) {
            callback.onProgress((int) (progress * 100));
        }
    }

    private void addFailedUrl(String url) {
        failedUrls.add(url);
    }

    public interface DownloadCallback {

        void onComplete(boolean isSuccess, List<String> failedUrls);

        void onProgress(int progress);
    }
}
