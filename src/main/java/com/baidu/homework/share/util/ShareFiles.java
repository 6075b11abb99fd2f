/*
 * Picks and prepares image files in the image directory for sharing. getShareFile chooses between
 * the fixed logo.jpg and a non-clashing name from createUniqueFile. getValidFile falls back to the
 * logo path, and ensureImage writes a raw resource into one of these files when no image exists
 * yet.
 */
package com.baidu.homework.share.util;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.homework.common.utils.DirectoryManager;
import com.baidu.homework.common.utils.RawResourceUtils;
import com.baidu.homework.share.R;

import java.io.File;

public class ShareFiles {

    public static File getShareFile(int type) {
        switch (type) {
            // Type 0 always names logo.jpg, so a write there replaces any earlier logo; type 1 and
            // every other value get a fresh name.
            case 0:
                return new File(DirectoryManager.getDirectory(DirectoryManager.DirType.IMAGE), "logo.jpg");
            case 1:
                return createUniqueFile("share", "jpg");
            default:
                return createUniqueFile("temp", "jpg");
        }
    }

    public static File createUniqueFile(String name, String extension) {
        if (TextUtils.isEmpty(name)) {
            name = "share";
        }
        if (TextUtils.isEmpty(extension)) {
            extension = "temp";
        }

        // Tries name.extension first, then numbered names: with share.jpg and share(1).jpg
        // present, the result is share(2).jpg. Nothing is created on disk.
        File file = new File(DirectoryManager.getDirectory(DirectoryManager.DirType.IMAGE), name + "." + extension);
        int i = 1;
        while (file.exists()) {
            file = new File(DirectoryManager.getDirectory(DirectoryManager.DirType.IMAGE), name + "(" + i + ")." + extension);
            i++;
        }
        return file;
    }

    public static File getValidFile(File file) {
        if (file == null || !file.exists() || file.length() <= 0) {
            return getShareFile(0);
        }
        return file;
    }

    /**
     * Returns image at once when it already exists. Otherwise a non-http imgNetUrl is tried as a
     * raw resource name, falling back to R.raw.icon copied to logo.jpg, and the file written is
     * returned. Null when nothing could be written.
     */
    public static File ensureImage(Activity context, File image, String imgNetUrl, int imgResId) {
        // Staying true lets an existing image come back unchanged.
        boolean ok = true;
        boolean mounted = isExternalStorageAvailable(context);

        if (image == null || !image.exists()) {
            if (mounted) {
                // A positive imgResId is used as given. Otherwise a non-http imgNetUrl is looked
                // up as a raw resource name, and a lookup that finds nothing yields 0 and the logo
                // fallback.
                if (imgResId <= 0) {
                    if (!TextUtils.isEmpty(imgNetUrl) && !imgNetUrl.startsWith("http")) {
                        imgResId = context.getResources().getIdentifier(imgNetUrl, "raw",
                                context.getPackageName());
                    } else {
                        imgResId = 0;
                    }
                }

                if (imgResId <= 0) {
                    image = getShareFile(0);
                    imgResId = R.raw.icon;
                } else {
                    image = getShareFile(1);
                }

                if (RawResourceUtils.copyToFile(context, imgResId, image)) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else {
                ok = false;
            }
        }
        return ok ? image : null;
    }

    public static boolean isExternalStorageAvailable(Activity context) {
        // Requires both the mounted state and a non-null external files directory for the app.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalFilesDir(null) != null;
    }
}
