/*
 * Keeps batches of log models in an encrypted text file in the app's files directory, and reads,
 * merges and deletes them. The file is a run of two-line pairs: a key line holding the lowercase
 * hex MD5 of a JSON array of LogCatModel, then a value line holding that JSON encrypted by
 * LogCrypto, with the key itself as password. Each array holds at most 1000 models. saveLogs first
 * tops up one stored pair through appendLogs and then appends the rest in chunks; loadLogs reads
 * pairs through readEntries and decrypts them; removeLogs rewrites the file without the given
 * keys. Every method works on the cacheFile field set by init, which getInstance calls until it
 * reports success.
 */
package com.baidu.homework.livecommon.logreport.logcat.cache;

import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.baidu.homework.livecommon.LiveCommon;
import com.baidu.homework.livecommon.log.LiveLog;
import com.baidu.homework.livecommon.logreport.logcat.model.LogCatModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地日志缓存,存储
 */
public class LogCacheManager {


    /**
     * Created eagerly, so the null check in getInstance is only a fallback; the file setup waits
     * for the first getInstance call.
     */
    private static LogCacheManager instance = new LogCacheManager();

    private LogCacheManager() {

    }

    /**
     * Retries init on every call while initialized is still false, so a failed file creation is
     * attempted again on the next access.
     */
    public static LogCacheManager getInstance() {
        if (instance == null) {
            instance = new LogCacheManager();
        }
        if(!instance.initialized){
            instance.init();
        }
        return instance;
    }


    /**
     * 日志缓存文件
     */
    private File cacheFile;

    /**
     * Set when the cache file already exists or createNewFile returned without throwing;
     * getInstance reads it to decide whether to run init again.
     */
    private boolean initialized = false;

    /**
     * Resolves the path to live_log_report.txt under the app's files directory and creates the
     * file if absent. initialized becomes true even when createNewFile returns false, because only
     * an IOException counts as failure; after one exception a second creation is tried, but
     * initialized stays false either way.
     */
    public void init() {
        String cachePath = LiveCommon.getApplication().getFilesDir() + "/live_log_report.txt";
        cacheFile = new File(cachePath);
        if (!cacheFile.exists()) {
            try {
                LiveLog.error("logreport LogCacheManager.init create file success=[" + cacheFile.createNewFile() + "]");
                initialized = true;
            } catch (IOException e) {
                e.printStackTrace();
                initialized = false;
                try {
                    cacheFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    initialized = false;
                }
            }
        } else {
            initialized = true;
        }

    }

    /**
     * Resolves the same path and creates the file the same way as init; it is used after the file
     * has been deleted or found missing. Unlike init, it leaves initialized untouched when the
     * file already exists.
     */
    private void reInit() {
        String cachePath = LiveCommon.getApplication().getFilesDir() + "/live_log_report.txt";
        cacheFile = new File(cachePath);
        if (!cacheFile.exists()) {
            try {
                LiveLog.error("logreport LogCacheManager.reInit create file success=[" + cacheFile.createNewFile() + "]");
                initialized = true;
            } catch (IOException e) {
                e.printStackTrace();
                initialized = false;
                try {
                    cacheFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * 使用密钥匙对数据进行可逆加密解密
     *
     * @param data 需要 加密/解密的数据
     * @param key  密钥
     */
    private String encrypt(String data, String key) {

        // Any exception from LogCrypto becomes an empty string; in the chunked and merge paths
        // that empty string is stored as the value line as it is.
        try {
            return LogCrypto.encrypt(data, key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * md5在Java中的实现
     */
    public static String md5(String string) {
        // Digests the bytes of the string in the platform default charset, so the same text gives
        // the same key only under the same default charset.
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // Each byte becomes exactly two lowercase hex digits: 0x0A is below 0x10, so a leading 0
        // gives 0a, while 0xFF gives ff. A 16-byte MD5 therefore yields a 32-character key.
        StringBuilder hex = new StringBuilder();
        for (byte aHash : hash) {
            if ((aHash & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(0xFF & aHash));
        }
        return hex.toString();
    }


    /**
     * 读取日志文件中的日志条目
     * readCount 读取数量 <=0 表示读取全部
     */
    public SimpleArrayMap<String, List<LogCatModel>> loadLogs(int readCount) {
        // readCount counts stored pairs, not log models, so a value of 2 can return up to 2000
        // models. An empty or unreadable file yields an empty map, not null.
        SimpleArrayMap<String, String> encryptEntries = readEntries(readCount);
        if (encryptEntries == null || encryptEntries.size() == 0) {
            return new SimpleArrayMap<>();
        } else {
            return decodeLogMap(encryptEntries);
        }
    }


    /**
     * Decrypts each value with its own key line as password and keeps the key, so the result can
     * be passed back to removeLogs. A pair that fails to decrypt still appears, mapped to an empty
     * list, so removing the loaded map also drops corrupt pairs; only a null result from
     * decodeLogs is left out.
     */
    private SimpleArrayMap<String, List<LogCatModel>> decodeLogMap(SimpleArrayMap<String, String> encryptEntries) {
        SimpleArrayMap<String, List<LogCatModel>> decryptEntries = new SimpleArrayMap<>();
        if (encryptEntries == null || encryptEntries.size() == 0) {
            return decryptEntries;
        }
        int size = encryptEntries.size();
        for (int i = 0; i < size; i++) {
            String key = encryptEntries.keyAt(i);
            List<LogCatModel> decryptLogs = decodeLogs(encryptEntries.get(key), key);
            if (decryptLogs != null) {
                decryptEntries.put(key, decryptLogs);
            }
        }
        return decryptEntries;
    }


    /**
     * Never throws: an empty value yields an empty list, and any decryption or JSON failure is
     * logged and also yields an empty list, so callers cannot tell a corrupt pair from an empty
     * one.
     */
    private List<LogCatModel> decodeLogs(String encryptStr, String pwd) {
        if (TextUtils.isEmpty(encryptStr)) {
            return new ArrayList<>();
        }
        List<LogCatModel> logCatModelList;
        try {
            String decryptStr = LogCrypto.decrypt(encryptStr, pwd);
            Type type = new TypeToken<List<LogCatModel>>() {
            }.getType();
            logCatModelList = new Gson().fromJson(decryptStr, type);
        } catch (Exception e) {
            LiveLog.error("logreport LogCacheManager.decrypt Exception=[" + e.getMessage() + "]");
            e.printStackTrace();
            logCatModelList = new ArrayList<>();
        }
        return logCatModelList;
    }

    /**
     * 从缓存文件中删除这些条目
     */
    public void removeLogs(SimpleArrayMap<String, List<LogCatModel>> entries) {
        // Only the keys are used and the model lists are ignored; keys that are not in the file
        // have no effect.
        if (entries == null || entries.size() == 0) {
            return;
        }
        List<String> deleteEntries = new ArrayList<>();
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            String key = entries.keyAt(i);
            deleteEntries.add(key);
        }
        removeEntries(deleteEntries);
    }

    /**
     * Rewrites the cache file with every pair whose key is not listed. Keys are matched by equals
     * against whole key lines, so they must equal the 32-character MD5 lines exactly.
     */
    private void removeEntries(List<String> deleteEntries) {
        if (deleteEntries == null || deleteEntries.size() == 0) {
            return;
        }
        BufferedReader reader = null;
        FileOutputStream fos = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new FileReader(cacheFile));
            SimpleArrayMap<String, String> keepEntries = new SimpleArrayMap<>();
            WeakReference<SimpleArrayMap<String, String>> map = new WeakReference<>(keepEntries);
            // Lines are consumed two at a time: a listed key has its value line skipped, and any
            // other key is kept with its value. With an odd line count the last key reads a null
            // value, which is later written as the text null.
            while (reader.ready()) {
                String key = reader.readLine();
                if (deleteEntries.contains(key)) {
                    reader.readLine();
                } else {
                    keepEntries.put(key,reader.readLine());
                }
            }
            // 读取完成后再以覆盖方式打开文件
            fos = new FileOutputStream(cacheFile, false);
            // The file was truncated when the stream above was opened, so from here the kept pairs
            // exist only in memory until they are written.
            writer = new BufferedWriter(new OutputStreamWriter(fos));

            // When the weak reference yields no map or no pair was kept, resetCacheFile deletes
            // and recreates the file instead of writing.
            SimpleArrayMap<String, String> saveEntries = map.get();
            if (saveEntries != null && saveEntries.size() > 0) {
                // Pairs are written in the map's index order, which for SimpleArrayMap follows key
                // hash order rather than file order, and in the platform default charset.
                int keepSize = saveEntries.size();
                for (int keepIndex = 0; keepIndex < keepSize; keepIndex++) {
                    String key = saveEntries.keyAt(keepIndex);
                    String value = saveEntries.get(key);
                    writer.write(key + "\n");
                    writer.write(value + "\n");
                }
            } else {
                resetCacheFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writer, the underlying stream and the reader each have their own try block, so a
            // failure closing one does not skip the others.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }


            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }


    private void resetCacheFile() {
        // Null only before init has run; with no File object there is nothing to delete.
        if (cacheFile == null) {
            return;
        }
        // Deleting and then calling reInit leaves an empty file at the same path. If the file is
        // already gone, nothing is recreated here, and later writers rely on ensureFileExists.
        if (cacheFile.exists()) {
            cacheFile.delete();
            reInit();
        }

    }

    /**
     * 保存日志
     * 将日志存储至文件中
     *
     * @param logCatModelList 待存储的日志
     */
    public void saveLogs(List<LogCatModel> logCatModelList) {
        // Order matters: appendLogs first moves as many models as fit into the pair at the map's
        // last index and removes them from this list. The passed list must therefore be mutable,
        // and it is changed for the caller. The size is read only afterwards, because the list may
        // now be shorter or empty.
        if (logCatModelList != null && logCatModelList.size() != 0) {
            appendLogs(logCatModelList);
            int size = logCatModelList.size();
            // Reached when appendLogs absorbed every model, for example 300 new models added to a
            // stored pair that held 700.
            if (size == 0) {
                return;
            }
            Gson gson = new Gson();
            // 1000 is the per-pair cap shared with appendLogs. Up to 1000 remaining models become
            // one new pair appended directly; more are split below.
            if (size <= 1000) {
                String str = gson.toJson(logCatModelList);
                String key = md5(str);
                // If LogCrypto throws, encrypt returns an empty string, and appendEntry then
                // writes nothing for this chunk.
                appendEntry(key, encrypt(str, key));
            } else {
                //日志数量太大，分批存储
                SimpleArrayMap<String, String> logMap = new SimpleArrayMap<>();
                // Full chunks come first: for 2200 models, size / 1000 is 2, giving the ranges
                // 0-1000 and 1000-2000; remainCount is then 200, giving 2000-2200. Keys are
                // content hashes, so two identical chunks share one map slot and are stored once.
                for (int i = 0; i < size / 1000; i++) {
                    int startIndex = i * 1000;
                    int endIndex = (i + 1) * 1000;
                    List<LogCatModel> tempList = logCatModelList.subList(startIndex, endIndex);
                    String str = gson.toJson(tempList);
                    String key = md5(str);
                    logMap.put(key, encrypt(str, key));
                }
                //存储剩余的条目
                int remainCount = size % 1000;
                if (remainCount > 0) {
                    List<LogCatModel> tempList = logCatModelList.subList(size - remainCount, size);
                    String str = gson.toJson(tempList);
                    String key = md5(str);
                    logMap.put(key, encrypt(str, key));
                }
                // Appends all chunks after the existing pairs; within this call they are written
                // in the map's hash order, not in chunk order.
                saveEntries(logMap);
            }
        }
    }

    /**
     * Reads every stored pair and takes the one at the map's last index, which SimpleArrayMap
     * picks by key hash order, not by file position. If that pair holds fewer than 1000 models,
     * the head of the new list is merged into it, re-keyed and re-encrypted, and the whole file is
     * rewritten. A file with no pairs is left untouched, and the list stays unchanged.
     */
    private void appendLogs(List<LogCatModel> logCatModelList) {
        if (logCatModelList == null || logCatModelList.size() == 0) {
            return;
        }
        ensureFileExists();
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(cacheFile));
            bufferedReader = new BufferedReader(reader);
            SimpleArrayMap<String, String> encryptEntries = new SimpleArrayMap<>();
            while (bufferedReader.ready()) {
                // Two readLine calls per pass pair each key with the value line after it; a
                // duplicate key replaces the earlier value.
                encryptEntries.put(bufferedReader.readLine(), bufferedReader.readLine());
            }
            if (encryptEntries.size() > 0) {
                String lastKey = encryptEntries.keyAt((encryptEntries.size() - 1));
                // A pair that fails to decrypt comes back as an empty list, so it counts as 0
                // models and is replaced by a pair holding only new models.
                List<LogCatModel> decryptLogs = decodeLogs(encryptEntries.get(lastKey), lastKey);
                int decryptSize = decryptLogs.size();
                int encodeSize = logCatModelList.size();
                // Example: a stored pair with 700 models leaves remainNum 300. With 250 new
                // models, all are merged and the list is cleared; with 500, the first 300 are
                // merged and the list keeps the other 200 for saveLogs.
                if (decryptSize < 1000) {
                    int remainNum = 1000 - decryptSize;
                    List<LogCatModel> appendInLast;
                    if (encodeSize <= remainNum) {
                        appendInLast = logCatModelList;
                        decryptLogs.addAll(appendInLast);
                        logCatModelList.clear();
                    } else {
                        // Copies are taken before clear, because subList views of the list would
                        // no longer be valid once it is cleared.
                        appendInLast = new ArrayList<>(logCatModelList.subList(0, remainNum));
                        List<LogCatModel> appendNext = new ArrayList<>(logCatModelList.subList(remainNum, encodeSize));
                        logCatModelList.clear();
                        logCatModelList.addAll(appendNext);
                        decryptLogs.addAll(appendInLast);
                    }

                    Gson gson = new Gson();
                    String str = gson.toJson(decryptLogs);
                    // The merged content changed, so a fresh MD5 key is computed and the old pair
                    // is removed; the key also serves as the password for decryption.
                    String nKey = md5(str);
                    String nValue = encrypt(str, nKey);
                    encryptEntries.remove(lastKey);
                    encryptEntries.put(nKey, nValue);

                }
                // Runs even when the last pair was already full, in which case the file is
                // rewritten with the same pairs in the map's hash order.
                writeEntries(encryptEntries, false);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The inner reader is closed before the BufferedReader that wraps it, and each close
            // is attempted separately.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 追加内容(保留原有内容)
     */
    private void saveEntries(SimpleArrayMap<String, String> encryptEntries) {
        // Append mode keeps every existing pair and adds these after them.
        writeEntries(encryptEntries, true);
    }

    /**
     * Writes each pair as a key line and a value line in UTF-8; append false replaces the file's
     * contents, and append true adds to the end. Failures are printed and otherwise ignored, so a
     * partial write can leave a key without its value.
     */
    private void writeEntries(SimpleArrayMap<String, String> encryptEntries, boolean append) {
        if (encryptEntries == null || encryptEntries.size() == 0) {
            return;
        }
        ensureFileExists();
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        try {
            fos = new FileOutputStream(cacheFile, append);
            writer = new OutputStreamWriter(fos, "UTF-8");
            int size = encryptEntries.size();
            for (int i = 0; i < size; i++) {
                String key = encryptEntries.keyAt(i);
                String value = encryptEntries.get(key);
                writer.write(key + "\n");
                writer.write(value + "\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close have separate try blocks, so a failed flush still lets the stream
            // close.
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * 在日志缓存文件后面追加一条日志条目
     */
    private void appendEntry(String key, String value) {
        // Both key and value must be non-empty; only then is one key line and one value line
        // appended, in the platform default charset.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }

        ensureFileExists();
        FileOutputStream fos = null;
        BufferedWriter writer = null;
        try {
            fos = new FileOutputStream(cacheFile, true);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(key + "\n");
            writer.write(value + "\n");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * 确保缓存文件可用
     */
    private void ensureFileExists() {
        // cacheFile is null only before init has run.
        if (cacheFile == null) {
            return;
        }
        // Opening a FileOutputStream on a missing path creates an empty file. reInit then rebuilds
        // the File object and finds the file present, and initialized is set so getInstance stops
        // calling init.
        if (!cacheFile.exists()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(cacheFile);
                if (!initialized) {
                    initialized = true;
                }
                reInit();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 从缓存文件中读取日志条目
     * readCount 读取数量 <=0 表示读取全部
     */
    private SimpleArrayMap<String, String> readEntries(int readCount) {
        // Ensures the file exists first, so a missing file reads as empty and does not fail to
        // open.
        ensureFileExists();
        boolean readAll = readCount <= 0;
        SimpleArrayMap<String, String> encryptEntries = new SimpleArrayMap<>();
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(cacheFile));
            bufferedReader = new BufferedReader(reader);
            if (readAll) {
                while (bufferedReader.ready()) {
                    encryptEntries.put(bufferedReader.readLine(), bufferedReader.readLine());
                }
            } else {
                int num = 0;
                // Each pass consumes one pair of two lines, so num counts pairs. The loop stops at
                // readCount pairs or when no more input is ready. Example: readCount 3 on a
                // 10-line file returns the first 3 pairs.
                while (bufferedReader.ready() && (num < readCount)) {
                    num++;
                    encryptEntries.put(bufferedReader.readLine(), bufferedReader.readLine());
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned even after a read failure, holding whatever pairs were read before the failure.
        return encryptEntries;
    }
}
