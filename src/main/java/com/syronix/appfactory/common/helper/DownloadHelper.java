/*
 * Starts an asynchronous download of a URL into a public external directory, then reports the
 * resulting File, or null on error, to an optional callback.
 */
package com.syronix.appfactory.common.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetRequestManager;

import java.io.File;

/**
 * Downloads a file a page offers into the public directory of the given type (e.g.
 * Environment.DIRECTORY_DOWNLOADS); the callback, if any, gets the file (null on failure).
 */
public class DownloadHelper {

    public static void download(Activity activity, int requestCode, final ResultCallback<File> callback, String url, String dirType) {
        // The file name is the URL's last path segment, so a query string is left out. A URL with
        // no segment, such as one ending in "/", is named after the current time in milliseconds.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        // The directory is created if absent. Two URLs with the same last segment map to the same
        // target path.
        dir.mkdirs();
        final File file = new File(dir, name);
        NetRequestManager.getInstance().download(file.getPath(), url, new NetRequestManager.DownloadListener() {
            @Override
            public void onResponse(File downloaded) {
                if (callback != null) {
                    callback.onResult(downloaded);
                }
            }

            @Override
            public void onError(NetError error) {
                // Every error becomes a null result; the NetError itself is not passed on.
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
