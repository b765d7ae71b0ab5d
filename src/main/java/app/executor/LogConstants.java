package app.executor;

import com.norvovex.sdk.EncodedStrings;

public abstract class LogConstants {
    public static final String TAG = EncodedStrings.decrypt("", "");
}
