/*
 * Holds a log tag decoded when the class loads; the static initializer also runs three more
 * decoder calls at that time.
 */
package app.executor;

import com.norvovex.sdk.StringDecoder;

public abstract class SdkConstants {
    public static final String TAG = StringDecoder.decrypt("", "");

    static {
        StringDecoder.decrypt("", "");
        StringDecoder.decrypt("", "");
        StringDecoder.decrypt("", "");
    }
}
