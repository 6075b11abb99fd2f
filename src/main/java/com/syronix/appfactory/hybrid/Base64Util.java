/*
 * Strips a data URL header, decodes the rest with android.util.Base64 and writes the bytes to the
 * file ShareFiles.getShareFile(2) returns, creating its folder first; bad base64 or a failed write
 * yields null.
 */
package com.syronix.appfactory.hybrid;

import android.util.Base64;

import com.baidu.homework.share.util.ShareFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a page's base64 picture (plain or as a data: URL) to a share image file.
 */
class Base64Util {

    /** The file written, or null when the text is no base64 or cannot be written. */
    static File decodeToFile(String base64) {
        try {
            // For "data:image/png;base64,AAAA" only "AAAA" is decoded; text without the "data:"
            // prefix is decoded whole.
            String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            File file = ShareFiles.getShareFile(2);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                // Closing in finally releases the file even when the write throws; that
                // IOException then reaches the catch and null is returned.
                out.close();
            }
            return file;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }
}
