/*
 * Transforms byte arrays with RC4 keyed by a string's UTF-8 bytes; the only state an instance
 * keeps is the key, and every call builds a fresh local cipher state, so calls do not affect each
 * other.
 */
package com.baidu.android.common.security;

import java.nio.charset.StandardCharsets;

/**
 * The RC4 stream cipher with a text key (UTF-8 bytes). Each encrypt call starts from the key's
 * initial state, so encrypting the result again gives back the input.
 */
public class RC4 {
    private final byte[] key;

    public RC4(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] encrypt(byte[] data) {
        // An empty key is refused here because i % key.length below would divide by zero.
        if (key.length == 0) {
            throw new IllegalArgumentException("RC4 key is empty");
        }
        int[] state = new int[256];
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Key scheduling cycles through the key bytes (a 5-byte key uses index i % 5), and &
            // 0xff reads each byte as 0..255.
            j = (j + state[i] + (key[i % key.length] & 0xff)) & 0xff;
            int swap = state[i];
            state[i] = state[j];
            state[j] = swap;
        }
        byte[] out = new byte[data.length];
        int i = 0;
        j = 0;
        for (int n = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + state[i]) & 0xff;
            int swap = state[i];
            state[i] = state[j];
            state[j] = swap;
            out[n] = (byte) (data[n] ^ state[(state[i] + state[j]) & 0xff]);
        }
        return out;
    }
}
