/*
 * Names and locates recording files. createFileName makes a name from the time, getFile joins it
 * onto the record directory from DirectoryManager, and getDuration reads a finished file's length
 * back through MediaMetadataRetriever.
 */
package com.syronix.appfactory.common.recorder;

import android.media.MediaMetadataRetriever;

import com.baidu.homework.common.utils.DirectoryManager;

import java.io.File;

/**
 * Where recordings go: one MP3 file per recording in the app's record directory.
 */
public class AudioFileUtils {

    private static final DirectoryManager.DirType RECORD = new DirectoryManager.DirType("record", 0);

    public static String createFileName() {
        // Names differ only by millisecond, so two names made within the same millisecond are
        // equal.
        return "record_" + System.currentTimeMillis() + ".mp3";
    }

    /** The directory's path, ending with a separator. */
    public static String getDirectory() {
        return DirectoryManager.getDirectory(RECORD).getAbsolutePath() + File.separator;
    }

    public static File getFile(String fileName) {
        // Relies on getDirectory ending with a separator, so fileName must be a bare name such as
        // one from createFileName.
        return new File(getDirectory() + fileName);
    }

    /** The length of the audio file in milliseconds, 0 when it cannot be read. */
    public static float getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a string of milliseconds. A missing value gives 0, and a non-numeric
            // one throws NumberFormatException, which the catch turns into 0.
            return duration == null ? 0 : Float.parseFloat(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // release runs on every path, also after a failed setDataSource; its own failure
                // is only logged, so the duration already computed is still returned.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
