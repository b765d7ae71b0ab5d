/*
 * Converts text to and from Base64, using UTF-8 for the bytes in both directions.
 */
package app.executor;

import android.util.Base64;

import com.norvovex.sdk.StringDecoder;
import auth.MessageBuilder;

import java.nio.charset.StandardCharsets;

public abstract class Base64Codec {
   public static final String LOG_TAG = StringDecoder.decrypt("", "");

   public static String decode(String encoded) {
      try {
         // Whitespace at the ends is trimmed and each match of a decoded pattern is removed before
         // decoding.
         byte[] decodedBytes = Base64.decode(encoded.trim().replaceAll(StringDecoder.decrypt("", ""), ""), 0);
         return new String(decodedBytes, StandardCharsets.UTF_8);
      } catch (IllegalArgumentException e) {
         SdkLogger.log(LogLevel.ERROR, LOG_TAG, MessageBuilder.buildMessage("", "", new StringBuilder().append(StringDecoder.decrypt("", "")).append(e.getMessage())));
      } catch (Exception e) {
         SdkLogger.log(LogLevel.ERROR, LOG_TAG, MessageBuilder.buildMessage("", "", new StringBuilder().append(StringDecoder.decrypt("", "")).append(e.getMessage())));
      }

      // Any decode failure is logged and the original string comes back rather than null.
      return encoded;
   }

   public static String encode(String input) {
      // The input must not be null, since getBytes is called on it directly.
      return Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), 0);
   }
}
