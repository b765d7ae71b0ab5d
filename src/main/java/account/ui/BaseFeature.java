/*
 * Provides the shared helpers that SDK UI features build on: resolving an activity to act on,
 * sharing a file through a system chooser, and counting launches for each app version in
 * SharedPreferences. ensureActivity serves shareFile and subclasses: a null argument falls back to
 * the activity tracker's current activity. Failures end in a log entry rather than an exception.
 * The launch counter key is launchCountKeyPrefix plus the app version, which recordVersionLaunch
 * and subclasses both read, so the count starts again from zero whenever the version string
 * changes.
 */
package account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.utils.SPUtil;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

import java.io.File;

public abstract class BaseFeature {

    // Prefix of the per-version launch counter key in SharedPreferences
    public static final String launchCountKeyPrefix = StringDecoder.decrypt(
            "",
            "");
    /**
     * Uses the runtime class's simple name, so each subclass logs under its own name rather than
     * BaseFeature.
     */
    public final String logTag = getClass().getSimpleName();

    /**
     * Returns the given activity, or the tracker's current activity when it is null. When neither
     * exists it logs a warning that includes featureName and returns null, so every caller has to
     * check the result before using it.
     */
    public final Activity ensureActivity(Activity activity, String featureName) {
        if (activity == null) {
            activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity == null) {
                SdkLogger.log(LogLevel.WARN, logTag, LogTextBuilder.appendAll("", "", new StringBuilder(), featureName));
                return null;
            }
        }
        return activity;
    }

    public final void shareFile(
            Activity activity,
            String dialogTitle,
            String filePath) {

        Activity context = ensureActivity(activity,
                StringDecoder.decrypt("", ""));
        if (context == null) return;

        if (StringUtil.isBlank(filePath)) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", "") + filePath);
                return;
            }

            // From API 24 (N) on, a content URI is built through FileProvider with the authority
            // packageName plus a suffix, which must match a provider declared for the app. Older
            // versions pass a plain file URI.
            Context appContext = ActivityTracker.getInstance().getAppContext();
            String packageName = HFSdk.getInstance().deviceManager.getPackageName();
            String authority = packageName + StringDecoder.decrypt("", "");
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(appContext, authority, file);
            } else {
                contentUri = Uri.fromFile(file);
            }

            Intent shareIntent = new Intent(StringDecoder.decrypt("", ""));
            shareIntent.setType(StringDecoder.decrypt("", ""));
            shareIntent.putExtra(StringDecoder.decrypt("", ""), contentUri);
            // The read grant lets the app picked in the chooser open the content URI without
            // holding storage permission itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(shareIntent, dialogTitle);
            context.startActivity(chooser);
        } catch (Exception e) {
            // Any exception here is logged with the path and message and not rethrown. One example
            // is FileProvider rejecting a path outside its configured roots.
            String callbackErrorTag = StringDecoder.decrypt("", "");
            SdkLogger.log(LogLevel.ERROR, logTag, callbackErrorTag + filePath + StringDecoder.decrypt("", "") + e.getLocalizedMessage());
        }
    }

    /**
     * Reads the stored count with a default of 0, adds one and writes it back. For example, a
     * stored 2 becomes 3, and a version never seen before becomes 1.
     */
    public final void recordVersionLaunch() {
        String currentVersion = HFSdk.getInstance().deviceManager.getAppVersion();
        String spKey = SPUtil.buildStorageKey(launchCountKeyPrefix + currentVersion);
        int launchCount = SPUtil.getInt(spKey, 0);
        launchCount++;
        SPUtil.putInt(spKey, launchCount);
        SdkLogger.log(LogLevel.INFO, logTag, LogTextBuilder.appendAll("", "",
                new StringBuilder()
                        .append(StringDecoder.decrypt("", "")).append(launchCount), currentVersion));
    }
}
