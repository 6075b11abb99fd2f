/*
 * Helpers that build the connection parameters. encryptParam turns a reference text into a Base64
 * AES token stamped with the current second. replaceNonAscii blanks every character above 0x7F,
 * and putJsonParam stores a value as a JSON array or a string depending on its first character.
 * WsUploader calls all three when it builds its query parameter.
 */
package com.dradenor.voice.evaluate.upload;

import android.util.Base64;

import com.baidu.homework.common.utils.TimeUtils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadCrypto {

    /**
     * 加密规则
     */
    static final String encryptParam(String str) {
        //若str为数组则使用第一个元素进行加密
        if (str.startsWith("[")) {
            JSONArray arr;
            try {
                // If parsing fails or the array is empty, the original string is used unchanged.
                arr = new JSONArray(str);
                if (arr.length() > 0) {
                    str = arr.get(0).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long absSecond = TimeUtils.currentTimeMillis();
        // Appends "@" and whole seconds, so "abc" at 5000 ms becomes "abc@5".
        str = str + "@" + absSecond / 1000;
        String encrypt = "";
        try {
            byte[] by = str.getBytes("utf-8");
            int byLength = by.length;
            final int blockSize = 16;
            // NoPadding needs whole 16-byte blocks, so the bytes are filled out with spaces. For
            // example, 20 bytes become 32, with 12 spaces added; an exact multiple of 16 is left
            // as it is.
            if (byLength % blockSize != 0) {
                int toByLength = byLength + (blockSize - (byLength % blockSize));
                byte[] newBy = new byte[toByLength];
                System.arraycopy(by, 0, newBy, 0, by.length);
                Arrays.fill(newBy, by.length, newBy.length, (byte) 0x20);
                by = newBy;
            }
            // Any failure here is printed, and the result stays the empty string.
            encrypt = Base64.encodeToString(UploadCrypto.aesEncrypt("YOUR_16_BYTE_KEY", "YOUR_16_BYTE_KEY", by), Base64.NO_WRAP);
        } catch (Throwable exp) {
            exp.printStackTrace();
        }
        return encrypt;
    }
    public static byte[] aesEncrypt(String iv, String key, byte[] data) throws Exception {

        // getBytes() uses the platform charset. AES needs a key of 16, 24 or 32 bytes and CBC
        // needs a 16-byte IV, otherwise init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));

        // With NoPadding, doFinal throws unless the data length is a multiple of 16, which
        // encryptParam ensures.
        byte[] encrypted = cipher.doFinal(data);

        return encrypted;
    }

    /**
     * refText 中非ascii的字符替换为空格
     */
    public static String replaceNonAscii(String refText) {
        boolean needReplace = false;
        char[] chrs = refText.toCharArray();
        for (int i = 0, l = chrs.length; i < l; i++) {
            // Each char above 0x7F becomes one space, so the length is kept; for example, "naïve"
            // becomes "na ve".
            if (chrs[i] > 0x7f) {
                chrs[i] = ' ';
                needReplace = true;
            }
        }
        // Returns the same instance when nothing was replaced, which avoids building a new string.
        return needReplace ? new String(chrs) : refText;
    }
    /**
     * 生成json对象的参数
     */
    static void putJsonParam(JSONObject json, String key, String val) throws JSONException {
        // A null value adds no key. A value starting with "[" must parse as a JSON array, or the
        // JSONException reaches the caller.
        if (val != null) {
            if (val.startsWith("[")) {
                json.put(key, new JSONArray(val));
            } else {
                json.put(key, val);
            }
        }
    }
}
