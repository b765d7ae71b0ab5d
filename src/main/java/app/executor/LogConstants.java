/*
 * Holds one shared log tag, decoded once when the class loads.
 */
package app.executor;

import com.norvovex.sdk.StringDecoder;

public abstract class LogConstants {
    public static final String TAG = StringDecoder.decrypt("", "");
}
