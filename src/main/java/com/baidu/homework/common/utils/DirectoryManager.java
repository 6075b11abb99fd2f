/*
 * Maps each directory type to a subdirectory of the app's internal files directory, named after
 * the type and created on demand.
 */
package com.baidu.homework.common.utils;

import com.baidu.homework.base.InitApplication;

import java.io.File;

/**
 * The app's working directories, one per {@link DirType}, under the app's files directory.
 */
public class DirectoryManager {
    public static class DirType {
        public static final DirType IMAGE = new DirType("image", 0);
        public static final DirType ROUTER = new DirType("router", 0);

        private final String name;

        /**
         * Only the name is kept, and it becomes the subdirectory name, so two types with the same
         * name share one directory.
         */
        public DirType(String name, int level) {
            this.name = name;
        }
    }

    public static void register(DirType type) {
    }

    /** The directory of the type, created if missing. */
    public static File getDirectory(DirType type) {
        File dir = new File(InitApplication.getApplication().getFilesDir(), type.name);
        // Creating the directory only when it is missing means repeated calls reuse the existing
        // one.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
