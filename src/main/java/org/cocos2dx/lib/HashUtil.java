/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns the digest as
 * lowercase hex, or null after logging when the algorithm is unavailable.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HashUtil {
    public static String md5(String input) {
        return getHash(input, "MD5");
    }

    public static String getHash(String input, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            md.update(input.getBytes(StandardCharsets.UTF_8));

            StringBuilder result = new StringBuilder();
            for (byte b : md.digest()) {
                // OR-ing 0x100 forces three hex digits and chars 1 to 3 keep the low two, so byte
                // 0x0A becomes "10a" and then "0a", keeping its leading zero.
                result.append(Integer.toHexString((b & 0xFF) | 0x100), 1, 3);
            }

            return result.toString();
        }
        catch (NoSuchAlgorithmException e) {
            Log.e(AssetsPathUtil.class.getName(), "getHash: " + e.getMessage());
        }

        return null;
    }
}
