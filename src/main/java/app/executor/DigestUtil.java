/*
 * Hashes bytes with a named MessageDigest algorithm and returns the digest as lowercase hex, two
 * characters per byte. The hash method applies a fixed algorithm to a string's UTF-8 bytes. Null
 * data or an unknown algorithm yields null.
 */
package app.executor;

import com.norvovex.sdk.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtil {
   public static String digest(byte[] data, String algorithm) {
      if (data == null) {
         return null;
      } else {
         try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            StringBuilder hexString = new StringBuilder();
            byte[] bytes = digest;
            int length = digest.length;

            for(int index = 0; index < length; ++index) {
               byte value = bytes[index];
               // Set bit 8 so every byte yields exactly two hex digits after the leading one
               String hex = Integer.toHexString(value & 0xff | 0x100);
               // Example: byte 0x0a gives 0x10a, text "10a", substring "0a"; byte 0xff gives
               // "1ff", then "ff".
               hexString.append(hex.substring(1, 3));
            }

            return hexString.toString();
         } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
         }
      }
   }

   public static String hash(String value) {
      String algorithm = StringDecoder.decrypt("", "");
      return digest(value.getBytes(StandardCharsets.UTF_8), algorithm);
   }
}
