/*
 * Renders a view's current drawing into a full-size ARGB bitmap and writes it as a PNG in a
 * "capture" folder of the app's cache directory, returning the file's path.
 */
package com.syronix.appfactory.common.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view into a PNG file.
 */
public class CaptureUtils {

    /**
     * The file of the last background capture (doBgCapture), or null when it failed.
     */
    public static String capturePath;

    /**
     * Returns the absolute path of the PNG, or null when the view has no size or the file can't be
     * written.
     */
    public static String capture(View view) {
        // A view that has not been laid out has a width or height of 0; it is rejected here
        // because createBitmap throws for a zero size.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080×1920 view needs about 8 MB, freed by
        // recycle in finally.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        File dir = new File(view.getContext().getCacheDir(), "capture");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current time in milliseconds. Files build up in the cache directory, since
        // nothing here deletes them.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // For PNG the quality 100 has no effect. A false return leaves an incomplete file
            // behind and gives null.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled on every path, including success, because its pixels are already in the
            // file by then.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
