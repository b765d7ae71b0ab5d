/*
 * Holds one shared constant, decoded once when the class loads.
 */
package app.executor;

import com.norvovex.sdk.StringDecoder;

/**
 * sdk常量
 */
public abstract class Constants {

    public final static String label = StringDecoder.decrypt("", "");
}
