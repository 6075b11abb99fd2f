/*
 * Holds the shared unpack directory and a recursive delete helper for package files and folders.
 */
package com.syronix.hybrid.util;

import java.io.File;

/**
 * Files of the hybrid resource packages.
 */
public class HybridResourceUtil {

    /**
     * Scratch directory packages are unpacked into.
     */
    public static File preloadParentDir;

    public static void setDecompressParentDir(File dir) {
        // Stored in the public static field without any check, so the last call wins.
        preloadParentDir = dir;
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFileOrDirs(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so a file skips the loop and is deleted at
        // once. A directory's children go first because a directory must be empty before it can be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirs(child);
            }
        }
        file.delete();
    }
}
