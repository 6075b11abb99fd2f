/*
 * Gives pages two independent stores. One is a set of files under filesDir/h5_storage, written and
 * read whole as UTF-8; the other is a private SharedPreferences file with the same name. Their key
 * spaces are separate, so a value saved with saveFile is not found through getSharePreference.
 * clearUserData empties both stores.
 */
package com.syronix.appfactory.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronix.appfactory.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Key/value storage for web pages: saveType "1" keeps the value in a private file named by the key,
 * saveType "2" in a SharedPreferences file. Both together are the pages' user data.
 */
public class StorageHelper {

    private static final String STORAGE_DIR = "h5_storage";
    private static final String STORAGE_PREFERENCE = "h5_storage";

    private static File getStorageDir() {
        return new File(BaseApplication.getApplication().getFilesDir(), STORAGE_DIR);
    }

    private static SharedPreferences getPreferences() {
        return BaseApplication.getApplication().getSharedPreferences(STORAGE_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static void saveFile(String key, String data) {
        File dir = getStorageDir();
        // The directory is created on the first save. getFile needs no such step, because a
        // missing directory simply means a missing file.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // A save overwrites any earlier value for the key. A failure is only logged, so the
            // caller cannot tell that the value was not saved.
            out = new FileOutputStream(new File(dir, key));
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getFile(String key) {
        File file = new File(getStorageDir(), key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length. The loop repeats because read may return
            // fewer bytes than asked for, and it stops early at end of stream. For example, if a
            // 5-byte file ends after 3 bytes, only those 3 are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveSharePreference(String key, String data) {
        // apply makes the value visible to getSharePreference at once and writes it to disk in the
        // background.
        getPreferences().edit().putString(key, data).apply();
    }

    public static String getSharePreference(String key) {
        // Returns null for an absent key, the same as getFile.
        return getPreferences().getString(key, null);
    }

    /**
     * Deletes every value the pages stored, in files and in preferences.
     */
    public static void clearUserData() {
        // listFiles returns null when the directory does not exist yet. Only entries directly
        // inside the directory are deleted, and a failed delete is ignored.
        File[] files = getStorageDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        getPreferences().edit().clear().apply();
    }
}
