/*
 * Turns a block's resource list into a single download module, runs it through PreloadDownloader
 * and acts as that downloader's callback. Progress and completion are forwarded to the caller's
 * callback. When the whole batch succeeds, every resource is recorded in DownloadResouresDao under
 * the block id.
 */
package com.syronix.kid.common.download;

import android.util.Log;

import com.syronix.kid.common.db.resoures.DownloadResouresDao;
import com.syronix.kid.common.model.PreLoadResourceModel;
import com.syronix.router.RouterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PreloadTask implements PreloadDownloader.DownloadCallback {

    private List<PreLoadResourceModel.ResourceModel> resources;
    private PreloadDownloader.DownloadCallback callback;

    private int blockId;

    public PreloadTask(PreLoadResourceModel model, int blockId) {
        this.resources = model.resourceList;
        this.blockId = blockId;
    }


    public void setCallback(PreloadDownloader.DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must be called first, because an empty or missing resource list calls
     * onComplete(false, ...) on the callback without a null check.
     */
    public void start() {
        Log.e("checkBlockDownload", "startDownload");
        if (resources == null || resources.size() == 0) {
            callback.onComplete(false, new ArrayList<String>());
            return;
        } else {
            Log.e("checkBlockDownload", "downloadManager.doStart-resourceList："
                    + resources.size());
        }

        prepareBlock();
        // The downloader gets this object as its callback, so its results pass through onComplete
        // and onProgress below.
        PreloadDownloader downloadManager = new PreloadDownloader(buildModules(), this);

        downloadManager.start();
    }


    @Override
    public void onComplete(boolean isSuccess, List<String> failedUrls) {
        Log.e("checkBlockDownload", "callBack.：" + isSuccess);
        // The caller is notified before the records are written.
        if (callback != null) callback.onComplete(isSuccess, failedUrls);

        // Records are stored only when no URL failed; a partial failure stores nothing.
        if (isSuccess) {
            Map<String, Integer> failedMap = new HashMap<>();
            for (int i = 0; i < resources.size(); i++) {
                failedMap.put(resources.get(i).url, 0);
                DownloadResouresDao.insert(PreLoadResourceModel.convert(resources.get(i), blockId));
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        Log.e("checkBlockDownload", "callBack.：" + progress);

        if (callback != null) callback.onProgress(progress);

    }


    private void prepareBlock() {
    }


    /**
     * Builds one module whose compressed items carry each resource URL, in list order, each tagged
     * with the platform "android".
     */
    private List<RouterModel.Module> buildModules() {
        List<RouterModel.Module> modules = new ArrayList<>();
        RouterModel.Module module = new RouterModel.Module();
        LinkedList<RouterModel.CompressedItem> compressedList = new LinkedList<>();

        for (int i = 0; i < resources.size(); i++) {
            RouterModel.CompressedItem item = new RouterModel.CompressedItem();
            item.url = resources.get(i).url;
            List<String> platforms = new ArrayList<>();
            platforms.add("android");
            item.platforms = platforms;
            compressedList.add(item);
        }

        module.compressedList = compressedList;
        modules.add(module);
        return modules;
    }
}
