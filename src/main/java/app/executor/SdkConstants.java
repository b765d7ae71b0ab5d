package app.executor;

import com.norvovex.sdk.EncodedStrings;

public abstract class SdkConstants {
    public static final String TAG = EncodedStrings.decrypt("", "");

    static {
        EncodedStrings.decrypt("", "");
        EncodedStrings.decrypt("", "");
        EncodedStrings.decrypt("", "");
    }
}
