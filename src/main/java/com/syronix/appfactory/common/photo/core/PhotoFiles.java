/*
 * Maps each PhotoType to one file in a "photo" folder of the app's private files directory,
 * creating the folder on first use. A type always gives the same path, which is how the picker and
 * the uploader find the same photo.
 */
package com.syronix.appfactory.common.photo.core;

import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.photo.PhotoPicker;

import java.io.File;

/**
 * The fixed file each kind of photo is taken into and uploaded from.
 */
public class PhotoFiles {

    static final String PHOTO_DIR = "photo";

    public static File getPhotoFile(PhotoPicker.PhotoType type) {
        File dir = new File(BaseApplication.getApplication().getFilesDir(), PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: PhotoType.HOMEWORK gives photo/homework.jpg under getFilesDir().
        return new File(dir, type.name().toLowerCase() + ".jpg");
    }
}
