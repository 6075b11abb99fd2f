/*
 * Encrypts and decrypts cache text with RC4 under a key the caller gives, moving between UTF-8
 * text and Base64.
 */
package com.baidu.homework.livecommon.logreport.logcat.cache;

import android.util.Base64;

import com.baidu.android.common.security.RC4;

import java.nio.charset.StandardCharsets;

/**
 * Reversible encryption of the log cache entries: RC4 with the entry key, written as one line of
 * Base64 (the cache file holds one key line and one value line per entry).
 */
public class LogCrypto {

    public static String encrypt(String data, String key) {
        byte[] encrypted = new RC4(key).encrypt(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps line breaks out of the output, so each entry stays on its one line.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) {
        // RC4 is symmetric, so running encrypt over the Base64-decoded bytes restores the original
        // text.
        byte[] decrypted = new RC4(key).encrypt(Base64.decode(data, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
