/*
 * Copies a bundled raw resource into a file through FileUtils' stream helpers.
 */
package com.baidu.homework.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawResourceUtils {

    /** Copies the raw resource into the file; false on failure. */
    public static boolean copyToFile(Context context, int rawResId, File file) {
        FileUtils.prepareFile(file);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawResId);
            // Replaces any existing content of the file.
            out = new FileOutputStream(file);
            FileUtils.copyStream(in, out);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            FileUtils.close(in);
            FileUtils.close(out);
        }
    }
}
