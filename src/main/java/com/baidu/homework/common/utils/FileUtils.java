/*
 * Byte-level file helpers built around copyStream: reading a file or stream into memory, writing
 * text and copying files. Each method opens its own streams and closes them through close in a
 * finally block. Writers call prepareFile first so missing parent directories get made. Failures
 * come back as an empty array or false, not as an exception.
 */
package com.baidu.homework.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** The file's bytes; an empty array when it can't be read. */
    public static byte[] readFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            // An unreadable file and an empty file both give a zero-length array, so callers
            // cannot tell them apart.
            return new byte[0];
        } finally {
            close(in);
        }
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    /** Writes the text as UTF-8, creating parent directories; false on failure. */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        prepareFile(file);
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the old content is replaced, not
            // appended to.
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean copyFile(File source, File target) {
        prepareFile(target);
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed even when opening the second one failed; close skips the
            // null one.
            close(in);
            close(out);
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Neither stream is closed here, so the caller
     * keeps ownership of both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // flush pushes any buffered output out before the caller closes or reads the target.
        out.flush();
    }

    /** Makes sure the file's parent directory exists. */
    public static void prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static boolean deleteFile(File file) {
        // False for null, for a missing file, and when the deletion fails.
        return file != null && file.exists() && file.delete();
    }

    /**
     * Swallows close failures so that cleanup in a finally block never replaces the method's own
     * result.
     */
    static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
