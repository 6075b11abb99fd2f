/*
 * Converts between files and URIs. Outgoing files are wrapped in content URIs from the app's
 * FileProvider. Incoming file or content URIs are mapped back to a filesystem path where one
 * exists.
 */
package com.baidu.homework.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UriUtils {

    /** A uri for the file that the intent's receiver may read: the manifest's FileProvider serves it. */
    public static Uri getFileUri(Context context, File file, Intent intent) {
        if (intent != null) {
            // The read grant travels with the intent, so the receiving app can open the content
            // URI; a null intent simply gets no grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The authority must match the provider declared in the manifest. FileProvider throws
        // IllegalArgumentException for files outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".photo.fileprovider", file);
    }

    /** The file path behind a file or content uri, or null when it has none. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        android.database.Cursor cursor = null;
        try {
            // Asks the provider for the MediaStore DATA column, which holds the file path when the
            // provider supplies one.
            cursor = context.getContentResolver().query(uri,
                    new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any query failure is printed, and the method then answers null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
