/*
 * Runnable that the facade schedules at a fixed rate to keep the route table current. On the first
 * run whose preload asset folder is non-empty, it unpacks each bundled asset and records the
 * bundled route model in the database, then sets a flag so this never repeats. Each run with a
 * network connection then fetches the route JSON with a conditional GET and hands a changed body
 * to Router, or on 304 resumes unfinished resource downloads.
 */
package com.syronix.router;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.homework.base.DeviceInfo;
import com.baidu.homework.common.utils.NetworkUtils;
import com.syronix.hybrid.service.HybridPreloadService;
import com.syronix.hybrid.util.DBHelper;
import com.syronix.hybrid.util.ResPreLoadHelper;
import com.syronix.net.HttpClient;

import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

 class RouteSyncTask implements Runnable {

    private String url;

    RouteSyncTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // The flag is set only after the assets were unpacked, so an empty or missing folder
            // leaves it false and the check repeats on the next run.
            if (!PrefsStore.getBoolean("hybrid_preload", false)) {
                AssetManager assetManager = DeviceInfo.getApplication().getAssets();
                String []assetList = assetManager.list("hybrid/preload");
                if (assetList != null && assetList.length > 0){
                    for (int i = 0; i < assetList.length; i++) {
                        InputStream inputStream  = assetManager.open("hybrid/preload/" + assetList[i]);
                        ResPreLoadHelper.decompressBr(inputStream);
                    }
                    RouterModel model = RouteLoader.loadBundledRouteModel();
                    if (model != null) {
                        DBHelper.saveCacheInfoToDb(model,  true);
                    }
                    PrefsStore.putBoolean("hybrid_preload", true);
                }
            }
            if (NetworkUtils.isNetworkConnected()) {
                RouterLog.debug("SyncTask start net ");
                String lastModified = PrefsStore.getString("last_modified");
                Request.Builder builder = new Request.Builder()
                        .url(url);
                // Sending the stored Last-Modified lets the server answer 304 when nothing changed
                // since the last download.
                if (!TextUtils.isEmpty(lastModified)) {
                    builder.addHeader("If-Modified-Since", lastModified);
                }
                HttpClient.Result httpResponse = HttpClient.execute(
                        builder, 10, 10, "");
                if (httpResponse != null) {
                    Response response = httpResponse.response;
                    // isSuccessful covers only codes 200 to 299, so a 304 falls through to the
                    // next branch.
                    if (response != null && response.isSuccessful()) {
                        String newModified = response.header("Last-Modified");

                        if (!TextUtils.isEmpty(newModified)) {
                            PrefsStore.putString("last_modified", newModified);
                        }
                        if (response.body() != null) {
                            String netData = httpResponse.response.body().string();
                            Router.getInstance().updateRoutes(netData);

                            RouterLog.debug("SyncTask saveToCache net data " + netData);
                        }

                    } else if (response != null && response.code() == 304) {
                        RouterLog.debug("SyncTask 304 Not modified! ");
                        HybridPreloadService.startPreloadService( DBHelper.getAllUnFinishedDownloadRes());
                    } else {
                        // The exception is raised only in debug builds, where the catch below
                        // prints it; in release builds the failure is ignored and the next
                        // scheduled run tries again.
                        if (RouterConfig.debugEnabled) {
                            throw  new Exception( "error response code:" +
                                    (httpResponse.response != null ? httpResponse.response.code() : ""));
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (RouterConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

}
