package com.syronix.hybrid.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syronix.hybrid.task.CacheResourceTask;
import com.syronix.hybrid.task.DownloadFinishInfo;
import com.syronix.router.RouterModel;

import java.util.List;

/**
 * Downloads and unpacks the resource packages of the route modules the router hands over, in the
 * background. A new call replaces the modules of a running preload.
 */
public class HybridPreloadService {

    public static void startPreloadService(List<RouterModel.Module> modules) {
        if (modules == null || modules.isEmpty()) {
            return;
        }
        PreloadModel.list = modules;
        PreloadModel.startPreloadTime = System.currentTimeMillis();
        PreloadModel.isCachingTask = true;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    CacheResourceTask.getInstance().onDwonloadFinish((DownloadFinishInfo) msg.obj);
                }
            }
        };
        CacheResourceTask.getInstance().setFinishListener(new CacheResourceTask.IDownloadFinishListener() {
            @Override
            public void onFinish() {
                PreloadModel.isCachingTask = false;
            }
        });
        CacheResourceTask.getInstance().startCacheHybridResource(PreloadModel.list, handler);
    }
}
