/*
 * Provides string helpers: a blank check, Base64Codec decoding of reversed text, and random
 * strings drawn from one shared Random. The alphabet constants are decoded when the class loads.
 * decodeReversed and randomString log through SdkLogger and return an empty string when they fail
 * or get empty input.
 */
package app.executor;

import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 * 提供常用的字符串处理功能
 */
public abstract class StringUtil {

    public static final String TAG = StringUtil.class.getSimpleName();

    public static final String digitsAlphabet = StringDecoder.decrypt("", "");
    public static final String upperAlphabet = StringDecoder.decrypt("", "");
    public static final String lowerAlphabet = StringDecoder.decrypt("", "");
    public static final String specialAlphabet = StringDecoder.decrypt("", "");

    public static final Random random;

    static {
        StringDecoder.decrypt("", "");
        Pattern.compile(StringDecoder.decrypt("", ""));
        Pattern.compile(StringDecoder.decrypt("", ""));
        random = new Random();
    }

    /**
     * 检查字符串是否为空白字符串
     * "   "
     */
    public static boolean isBlank(String val) {
        // Only space, tab, CR and LF count as blank. "\t \n" is blank, but a form feed or
        // non-breaking space is not.
        if (val == null || val.isEmpty()) {
            return true;
        }
        int len = val.length();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 反转后解码
     */
    public static String decodeReversed(String val) {
        // Blank input returns "" without decoding. The text is reversed before decoding, and any
        // exception is logged and also yields "", the same as blank input.
        if (isBlank(val)) return "";
        try {
            // 先反转字符串，再解码
            String reversed = new StringBuilder(val).reverse().toString();
            return Base64Codec.decode(reversed);
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, digitsAlphabet, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            return "";
        }
    }

    /**
     * 生成指定长度的随机字符串
     */
    public static String randomString(int length, String alphabet) {
        // A length of zero or less, or a null or empty alphabet, returns "".
        if (length <= 0) return "";
        if (alphabet == null || alphabet.isEmpty()) {
            SdkLogger.log(LogLevel.INFO, digitsAlphabet, StringDecoder.decrypt("", ""));
            return "";
        }

        StringBuilder sb = new StringBuilder(length);
        int len = alphabet.length();
        // Locking on the shared Random serializes callers across threads. Each character takes a
        // uniform index below the alphabet length, so length 3 over 10 symbols draws three indices
        // from 0 to 9.
        synchronized (random) {
            for (int i = 0; i < length; i++) {
                sb.append(alphabet.charAt(random.nextInt(len)));
            }
        }
        return sb.toString();
    }
}
