/*
 * Unpacks Brotli-compressed tar archives from app assets into a preload directory and hands each
 * extracted file to BrotliResourceManager under the online path given by the archive's mapping
 * file. startPreload picks archives out of an asset folder and feeds each to decompressBr.
 * decompressBr streams the bytes through a Brotli decoder and a tar reader, writes every file
 * entry to disk and collects the mapping file's text. saveBrFile parses that text, findAllFiles
 * walks the extracted tree to save each file, and the directory is then deleted.
 * HybridResourceUtil holds that directory as shared static state.
 */
package com.syronix.hybrid.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.syronix.bridge.AppConfig;
import com.syronix.hybrid.brotli.BrotliResourceManager;
import com.syronix.hybrid.task.BrotliMappingData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.brotli.BrotliCompressorInputStream;

public class ResPreLoadHelper {
    
    /**
     * Matched as a plain suffix, so any asset name ending in these letters qualifies, with or
     * without a dot before them.
     */
    private static final String SR_BROTLI = "br";
    private static final String SR_ZIP = "zip";
    /**
     * Entries whose names contain this text are buffered as the mapping, and in findAllFiles paths
     * ending with it are skipped rather than saved.
     */
    private static final String MAPPING_FILE = "mapper.json";

    /**
     * Returns false only for a null context or an empty folder name. Otherwise it returns true
     * even when listing or decompression fails, because decompressBr's results are ignored and an
     * IOException is only printed.
     */
    public static boolean startPreload(Context context, String src) {
        if (context == null || TextUtils.isEmpty(src)) {
            return false;
        }
        try {
            AssetManager assetManager = context.getAssets();
            String[] files = assetManager.list(src);
            if (files != null && files.length > 0) {
                for (String filename : files) {
                    if (!filename.endsWith(SR_ZIP)) {
                        if (filename.endsWith(SR_BROTLI)) {
                            // The asset stream is handed to decompressBr, which closes it in its
                            // finally block.
                            InputStream inputStream = assetManager.open(src + File.separator + filename);
                            decompressBr(inputStream);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns saveBrFile's result, or false if any exception or Error interrupts extraction. The
     * given stream is closed in every case.
     */
    public static boolean decompressBr(InputStream inputStream) {

        BufferedInputStream bufferedInputStream = null;
        BrotliCompressorInputStream brotliInputStream = null;
        TarArchiveInputStream tarInputStream = null;
        FileOutputStream fileOutputStream = null;
        // Kept so that the trace prints only after all streams are closed.
        Exception catchException = null;

        boolean ret = false;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            brotliInputStream = new BrotliCompressorInputStream(bufferedInputStream);
            tarInputStream = new TarArchiveInputStream(brotliInputStream);

            // With no directory recorded yet, a preload folder in the external cache dir is used
            // and recorded, so later steps work in the same place.
            File parentDir = HybridResourceUtil.preloadParentDir;
            if (parentDir == null) {
                parentDir = new File(AppConfig.getContext().getExternalCacheDir(), "preload");
                HybridResourceUtil.setDecompressParentDir(parentDir);
            }
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            byte[] buffer = new byte[2048];

            ByteArrayOutputStream mappingBytes = new ByteArrayOutputStream();
            String mappingContent = "";

            while (true) {
                TarArchiveEntry entry = tarInputStream.getNextTarEntry();
                if (entry == null) {
                    break;
                }
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                // For example, entry h5/index.html under /cache/preload becomes
                // /cache/preload/h5/index.html, and /cache/preload/h5 is created first.
                File file = new File(parentDir.getAbsolutePath(), name);
                File fileParent = file.getParentFile();
                if (!fileParent.exists()) {
                    fileParent.mkdirs();
                }

                fileOutputStream = new FileOutputStream(file);
                int count;

                // Uses contains, not equals, so a nested name such as h5/mapper.json also counts.
                // The bytes of every matching entry go into the same buffer.
                boolean isMappingFile = name.contains(MAPPING_FILE);

                while ((count = tarInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, count);
                    if (isMappingFile) {
                        mappingBytes.write(buffer, 0, count);
                    }
                }
                if (isMappingFile) {
                    // decoded whole, so no character is split at a read boundary
                    mappingContent = mappingBytes.toString();
                }

                fileOutputStream.flush();
                fileOutputStream.close();
            }
            // Reached only after every entry has been extracted. An empty mappingContent here
            // means no mapping entry was found.
            ret = saveBrFile(mappingContent);

        } catch (FileNotFoundException e) {
            catchException = e;
        } catch (IOException ioException) {
            catchException = ioException;
        } catch (Exception e) {
            catchException = e;
        } catch (Error t) {
            // ret stays false, and the Error is printed at once instead of after the streams
            // close.
            catchException = null;
            t.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (brotliInputStream != null) {
                    brotliInputStream.close();
                }
                if (tarInputStream != null) {
                    tarInputStream.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        if (catchException != null) {
            catchException.printStackTrace();
        }
        return ret;
    }

    /**
     * Without mapping text, the extracted files are deleted and false is returned. A mapping that
     * fails to parse or lists no resources returns false without deleting anything. Otherwise the
     * directory is removed after the walk, whatever its result.
     */
    private static boolean saveBrFile(String mappingContent) {
        if (TextUtils.isEmpty(mappingContent)) {
            HybridResourceUtil.deleteFileOrDirs(HybridResourceUtil.preloadParentDir);
            return false;
        }
        BrotliMappingData mappingData = BrotliMappingData.convertMappingData(mappingContent);
        if (mappingData == null || mappingData.resourceList == null || mappingData.resourceList.size() == 0) {
            return false;
        }

        File parentFile = HybridResourceUtil.preloadParentDir;
        if (parentFile == null || !parentFile.exists()) {
            return false;
        }
        boolean ret = findAllFiles(mappingData, parentFile);
        HybridResourceUtil.deleteFileOrDirs(HybridResourceUtil.preloadParentDir);
        return ret;
    }

    /**
     * Recurses depth-first through the extracted tree and looks up each file's online key from its
     * absolute path. Subdirectories are visited only while ret is still true, and a missing key
     * counts as failure.
     */
    private static boolean findAllFiles(BrotliMappingData mappingData, File parentFile) {
        if (!parentFile.exists()) {
            return false;
        }
        // A null result means the path could not be listed as a directory, which counts as
        // failure.
        File files[] = parentFile.listFiles();
        if (files == null) {
            return false;
        }
        boolean ret = true;

        // Once one file fails (or has no online path), nothing further is saved.
        for (File childFile : files) {
            String path = childFile.getAbsolutePath();

            if (!childFile.isDirectory()) {
                if (!TextUtils.isEmpty(path) && path.endsWith(MAPPING_FILE)) {
                    continue;
                }
                String key = mappingData.getOnlinePath(path);
                if (!TextUtils.isEmpty(key) && ret) {
                    ret = ret && BrotliResourceManager.save(key, path);
                } else {
                    ret = false;
                }

            } else if (ret) {
                ret = ret && findAllFiles(mappingData, childFile);
            }

        }

        return ret;
    }

}
