/*
 * Holds one static code, set to 0 when the class is first loaded.
 */
package payment;

import com.norvovex.sdk.StringDecoder;

/**
 * 支付模块常量
 */
public abstract class PayConstants {

    public static final int code;

    static {
        code = 0;
        StringDecoder.decrypt("", "");
    }

}
