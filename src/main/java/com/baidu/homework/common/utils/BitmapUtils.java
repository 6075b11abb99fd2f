/*
 * Bitmap helpers: decodeSampledBitmap reads a file's bounds first and then decodes it downsampled,
 * while compressBitmap and writeToFile encode a bitmap as JPEG to bytes or to a file. All methods
 * are static and keep no state.
 */
package com.baidu.homework.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** Decodes the file at a power-of-two sample size that keeps it at least the given size; null on failure. */
    public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // The sample size doubles while the halved image still covers both sizes. Example:
        // 4000x3000 at 1000x700 goes 1, 2, 4 and stops because 4000/8 is below 1000, so the image
        // decodes at 1000x750.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** JPEG bytes at the given quality. */
    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** Writes the bitmap as JPEG; false on failure. */
    public static boolean writeToFile(Bitmap bitmap, File file, int quality) {
        FileUtils.prepareFile(file);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The stream is closed in finally, so it is released on success and on failure alike.
            FileUtils.close(out);
        }
    }
}
