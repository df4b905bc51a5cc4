/*
 * Hashes text or bytes with the platform's MD5 MessageDigest and writes the 16-byte digest as 32
 * lowercase hex characters. The String overload encodes as UTF-8 and delegates, and null hashes
 * the same as empty input.
 */
package com.elbevik.app.library.support.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具，结果为 32 位小写十六进制字符串。
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    /**
     * 字符串按 UTF-8 编码后取 MD5；null 按空串处理。
     */
    public static String md5(String text) {
        return md5((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 字节数组的 MD5；null 按空数组处理。
     */
    public static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(data == null ? new byte[0] : data);
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                // Masking after the shift drops sign extension from negative bytes. For example,
                // byte 0xA7 (-89) gives 'a' from the high nibble and '7' from the low nibble.
                out[i * 2] = HEX_DIGITS[(hash[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX_DIGITS[hash[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // 所有 Java/Android 平台都提供 MD5
            throw new IllegalStateException(e);
        }
    }
}
