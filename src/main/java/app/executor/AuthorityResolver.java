package app.executor;

import android.content.pm.ProviderInfo;

import com.norvovex.sdk.EncodedStrings;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.view.PhotoSelectView;

public abstract class AuthorityResolver {
    public static final String TAG = EncodedStrings.decrypt("", "");
    public static final String suffix = EncodedStrings.decrypt("", "");

    public static String getAuthority(PhotoSelectView context) {
        try {
            ProviderInfo info = context.getPackageManager().resolveContentProvider(context.getPackageName() + suffix, 128);
            if (info != null) {
                return info.authority;
            }
        } catch (Exception ex) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(ex, new StringBuilder().append(EncodedStrings.decrypt("", ""))));
        }

        return context.getPackageName() + suffix;
    }
}
