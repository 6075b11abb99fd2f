package com.syronix.router;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RouterFacade {

    private ScheduledExecutorService scheduler;
    private Router router;
    private static volatile boolean started;
    private String syncUrl;

    private RouterFacade() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        router = Router.getInstance();
    }

    public static RouterFacade getInstance() {
        return FacadeHolder.instance;
    }

    public void start(String syncUrl) {
        if (!started) {
            this.syncUrl = syncUrl;
            started = true;
            scheduleSync();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void scheduleSync() {

        // The period comes from the "period" preference in minutes; a missing value (-1) or 0
        // falls back to 5.
        int period = PrefsStore.getInt("period");
        if (period == -1 || period == 0) {
            period = 5;
        }
        // Zero initial delay makes the first sync run at once, and the single thread keeps runs
        // from overlapping.
        scheduler.scheduleAtFixedRate(new RouteSyncTask(syncUrl), 0, period, TimeUnit.MINUTES);
    }

    public String transformUri(String oldUri) {

        if (!TextUtils.isEmpty(oldUri) && oldUri.startsWith("zyb://")) {
            String newUri = oldUri;
            // Only one trailing slash or backslash is removed.
            if (oldUri.endsWith("/") || oldUri.endsWith("\\")) {
                newUri = oldUri.substring(0, oldUri.length() - 1);
            }

            Uri uri = Uri.parse(newUri);
            String fragment = uri.getFragment();
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getEncodedPath();
            String query = uri.getEncodedQuery();
            StringBuilder builder = new StringBuilder();
            builder.append(scheme)
                    .append("://")
                    .append(host)
                    .append(path);

            String orignalUrl = builder.toString();
            String parsedUrl = router.resolve(orignalUrl);
            if (!TextUtils.isEmpty(query)) {
                parsedUrl = parsedUrl + "?" + query;
            }
            if (!TextUtils.isEmpty(fragment)) {
                parsedUrl = parsedUrl + "#" + fragment;
            }

            RouterLog.debug(String.format("queryRouteBy transform from %s to  %s", newUri, parsedUrl));

            return parsedUrl;
        }
        return oldUri;
    }


    public void updateSyncUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.syncUrl = url;

        // shutdownNow interrupts a running sync and drops the old schedule; the new schedule
        // starts at once and leaves started unchanged.
        scheduler.shutdownNow();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduleSync();
    }


    private static class FacadeHolder {

        private static RouterFacade instance = new RouterFacade();
    }


}
