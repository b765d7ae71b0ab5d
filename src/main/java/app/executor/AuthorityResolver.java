/*
 * Finds the content provider authority for the view's package by resolving the package name plus a
 * fixed suffix. When the provider is found, its declared authority is returned. When it is missing
 * or the lookup throws, the error is logged where thrown and the built name itself is returned.
 */
package app.executor;

import android.content.pm.ProviderInfo;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.view.PhotoSelectView;

public abstract class AuthorityResolver {
    public static final String TAG = StringDecoder.decrypt("", "");
    public static final String suffix = StringDecoder.decrypt("", "");

    public static String getAuthority(PhotoSelectView context) {
        try {
            ProviderInfo info = context.getPackageManager().resolveContentProvider(context.getPackageName() + suffix, 128);
            if (info != null) {
                return info.authority;
            }
        } catch (Exception ex) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(ex, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }

        return context.getPackageName() + suffix;
    }
}
