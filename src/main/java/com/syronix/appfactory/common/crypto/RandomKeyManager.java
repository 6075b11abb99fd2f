/*
 * Keeps a per-session random key in a volatile field, filled at construction and replaced by
 * refresh. The process hooks pass requests and answers through untouched. encrypt is a separate
 * static helper that runs RC4 over UTF-8 text and Base64-encodes the result.
 */
package com.syronix.appfactory.common.crypto;

import android.util.Base64;

import com.baidu.android.common.security.RC4;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Holds the random key of the current session with the server. refresh (after an antispam error,
 * a change of server, or a page's resetRandomkey) starts a new key.
 */
public class RandomKeyManager {

    private static final RandomKeyManager INSTANCE = new RandomKeyManager();

    private final SecureRandom random = new SecureRandom();
    private volatile String randomKey;

    public static RandomKeyManager getInstance() {
        return INSTANCE;
    }

    private RandomKeyManager() {
        refresh();
    }

    /**
     * synchronized so each concurrent refresh builds a whole key; volatile lets readers see the
     * newest key without locking.
     */
    public synchronized void refresh() {
        // 8 random bytes become 16 lowercase hex characters. %02x keeps leading zeros and prints a
        // negative byte as its unsigned value, so byte 10 gives "0a", byte -1 gives "ff", and the
        // key is always 16 characters long.
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        randomKey = sb.toString();
    }

    /**
     * Requests go out as they are.
     */
    public String processUrl(String url) {
        return url;
    }

    /**
     * Answers come in plain form and pass through unchanged.
     */
    public <T> T processResult(T response) {
        return response;
    }

    public <T> T processResultForEdit(T response, boolean isEdit) {
        return response;
    }

    /**
     * Encrypts text with the given RC4 and returns it in Base64.
     */
    public static String encrypt(String text, RC4 rc4) {
        byte[] encrypted = rc4.encrypt(text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 output on one line, with no line breaks or trailing newline.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
