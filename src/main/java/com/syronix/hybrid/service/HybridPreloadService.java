/*
 * Starts the resource preload for a list of route modules. It records the modules in PreloadModel,
 * clears any finish listener, and starts CacheResourceTask with a main-thread handler. That
 * handler sends each package's result back into CacheResourceTask.onDownloadFinish, which does the
 * counting.
 */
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
        // An empty or null list returns at once and leaves the previous preload's modules in
        // PreloadModel.
        if (modules == null || modules.isEmpty()) {
            return;
        }
        PreloadModel.list = modules;
        // Per-package results arrive on the main thread. what 1 is the code CacheResourceTask uses
        // when it sends them.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    CacheResourceTask.getInstance().onDownloadFinish((DownloadFinishInfo) msg.obj);
                }
            }
        };
        // Nothing runs at the end of this preload; an earlier preload's finish listener is dropped.
        CacheResourceTask.getInstance().setFinishListener(null);
        CacheResourceTask.getInstance().startCacheHybridResource(PreloadModel.list, handler);
    }
}
