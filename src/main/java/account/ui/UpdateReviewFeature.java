/*
 * Drives the Play in-app review and in-app update flows. requestReview fetches a ReviewInfo, and
 * launchReviewFlow then either shows the review on the current activity or falls back to the store
 * page, trying a market-style URL before a web URL. checkForUpdate creates the shared
 * AppUpdateManager on first use and hands availability info to handleUpdateInfo. For flexible
 * prompts, handleUpdateInfo caps how often the user is asked by using the per-version launch
 * counter inherited from BaseFeature. resumeUpdateIfNeeded and onResumed return early until
 * checkForUpdate has created the manager; after that they restart an immediate update that is
 * already in progress.
 */
package account.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.utils.SPUtil;
import auth.MessageBuilder;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

public final class UpdateReviewFeature extends BaseFeature {

    /**
     * Both prefixes have the package name appended in the review fallback, e.g. prefix +
     * "com.example.game".
     */
    public static final String marketUrlPrefix = StringDecoder.decrypt(
            "",
            "");

    public static final String webUrlPrefix = StringDecoder.decrypt(
            "",
            "");

    /**
     * Created once by checkForUpdate and reused afterwards. While it is null, both resume methods
     * return immediately.
     */
    public AppUpdateManager appUpdateManager;

    public final void requestReview(Activity activity) {
        StringDecoder.decrypt("", "");
        // The activity is used as given, without the ensureActivity fallback.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The listener receives the same task as request, and launchReviewFlow decides by
        // request's outcome.
        request.addOnCompleteListener(task ->
                launchReviewFlow(request, manager, task)
        );
    }

    public final void launchReviewFlow(Task<ReviewInfo> request, ReviewManager manager, Task<ReviewInfo> task) {
        if (request.isSuccessful()) {
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
            ReviewInfo reviewInfo = request.getResult();
            // The activity is looked up again when the request completes rather than reused from
            // requestReview. If none is current, a successful ReviewInfo is dropped without a log.
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) {
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(this::onReviewFlowComplete);
            }
        } else {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();

            if (activity != null) {
                StringDecoder.decrypt("", "");
                String packageName = activity.getPackageName();
                // A blank package name would produce store URLs made of the prefix alone, so the
                // fallback stops here.
                if (StringUtil.isBlank(packageName)) {
                    SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt(
                            "",
                            ""));
                    return;
                }

                String appMarketUrl = marketUrlPrefix + packageName;
                String appWebUrl = webUrlPrefix + packageName;
                String logInfo = StringDecoder.decrypt("", "");
                try {

                    Intent intent = new Intent(StringDecoder.decrypt(
                            "",
                            ""), Uri.parse(appMarketUrl));
                    // NEW_TASK lets the store or browser open as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    SdkLogger.log(LogLevel.INFO, logTag, logInfo + StringDecoder.decrypt(
                            "",
                            ""));
                } catch (ActivityNotFoundException e) {
                    // No app handled the market URL, so the web URL is tried next. If that fails
                    // too, only an error is logged.
                    SdkLogger.log(LogLevel.WARN, logTag, MessageBuilder.buildMessage("", "",
                            new StringBuilder().append(logInfo)));
                    try {
                        Intent intentWeb = new Intent(StringDecoder.decrypt(
                                "",
                                ""), Uri.parse(appWebUrl));
                        intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intentWeb);
                        SdkLogger.log(LogLevel.INFO, logTag, logInfo + StringDecoder.decrypt(
                                "",
                                ""));
                    } catch (ActivityNotFoundException e2) {
                        SdkLogger.log(LogLevel.ERROR, logTag, logInfo + StringDecoder.decrypt(
                                "",
                                "") + e2.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Callback sau khi user hoàn thành review flow (hoặc dismiss).
     */
    public final void onReviewFlowComplete(Task<?> task) {
        // The task's outcome is never read, so success and failure produce the same log line.
        SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt(
                "",
                ""));
    }

    public final void checkForUpdate(
            Activity activity,
            boolean autoUpdate,
            boolean forceImmediate) {

        // With autoUpdate false nothing runs at all, not even creation of the manager, so the
        // resume methods stay inactive too.
        if (!autoUpdate) return;

        activity = ensureActivity(activity, StringDecoder.decrypt("", ""));
        if (activity == null) return;

        if (appUpdateManager == null) {
            // Built from the application context, so the manager that outlives this call does not
            // hold on to the activity.
            appUpdateManager = AppUpdateManagerFactory.create(
                    activity.getApplicationContext());
        }

        Task<AppUpdateInfo> appUpdateInfoTask =
                appUpdateManager.getAppUpdateInfo();

        // Copies activity into a local that is never reassigned, because the lambda cannot capture
        // the parameter after it has been reassigned above.
        Activity targetActivity = activity;
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo ->
                handleUpdateInfo(forceImmediate, targetActivity, appUpdateInfo));

        // Failure of the info request is only logged; no prompt follows.
        appUpdateInfoTask.addOnFailureListener(this::logUpdateError);
    }

    public final void logUpdateError(Exception e) {
        SdkLogger.log(LogLevel.ERROR, logTag, ExceptionTextBuilder.appendMessage(e,
                new StringBuilder().append(StringDecoder.decrypt(
                        "",
                        ""))));
    }

    public final void handleUpdateInfo(boolean forceImmediate, Activity activity, AppUpdateInfo appUpdateInfo) {
        // Any status other than UPDATE_AVAILABLE, including an update already in progress, is
        // logged and ends the check.
        if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // Kiểm tra reminder count trước khi prompt update khi user thường mở app
        if (!forceImmediate) {
            // The reminder cap applies only to flexible prompts and only when a config is present,
            // and Integer.MAX_VALUE means no cap. For example, with a cap of 3, a stored count of
            // 3 returns here without a prompt. A count of 2 goes on to prompt and then becomes 3.
            if (HFSdk.getInstance().getSdkConfig() != null) {
                int maxReminders = HFSdk.getInstance().getSdkConfig().getAutoUpdateReminderCount();
                if (maxReminders != Integer.MAX_VALUE) {
                    String appVer   = HFSdk.getInstance().deviceManager.getAppVersion();
                    String launchKey = SPUtil.buildStorageKey(launchCountKeyPrefix + appVer);
                    int launches = SPUtil.getInt(launchKey, 0);
                    if (launches >= maxReminders) {
                        SdkLogger.log(LogLevel.INFO, logTag, LogTextBuilder.appendAll("", "",
                                new StringBuilder()
                                        .append(StringDecoder.decrypt("", "")).append(launches)
                                        .append(StringDecoder.decrypt("", ""))
                                        .append(maxReminders), appVer));
                        return;
                    }
                }
            }
        }

        // If the chosen update type is not allowed, the method ends without prompting and without
        // logging.
        if (appUpdateInfo.isUpdateTypeAllowed(
                forceImmediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE)) {
            try {
                AppUpdateOptions options = AppUpdateOptions.newBuilder(
                        forceImmediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE
                ).build();
                // All three update starts use request code 1001, and the flow's result comes back
                // through this activity's onActivityResult.
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo, activity, options, 1001);
                SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt(
                        "",
                        "") +
                        (forceImmediate ? StringDecoder.decrypt(
                                "",
                                "") : StringDecoder.decrypt(
                                        "",
                                        "")));
                // Only a flexible flow that started without throwing counts against the reminder
                // cap; immediate prompts never increment it.
                if (!forceImmediate) {
                    recordVersionLaunch();
                }
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, logTag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt(
                                "",
                                ""))));
            }
        }
    }

    public final void resumeUpdateIfNeeded(Activity activity) {
        // Without a manager no update can have been started by this instance, so there is nothing
        // to resume.
        if (appUpdateManager == null) return;

        Activity context = ensureActivity(activity, StringDecoder.decrypt(
                "",
                ""));
        if (context == null) return;

        Activity targetActivity = context;
        Task<AppUpdateInfo> appUpdateInfoTask =
                appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo ->
                startImmediateUpdate(targetActivity, appUpdateInfo));
    }

    public final void startImmediateUpdate(Activity activity, AppUpdateInfo appUpdateInfo) {
        // Only an update the app itself started and that is still running is relaunched as
        // immediate; every other status is ignored.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activity,
                        AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                        1001
                );
                SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, logTag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt(
                                "",
                                ""))));
            }
        }
    }

    /**
     * 回到前台时，继续已开始的立即更新
     */
    public final void onResumed(Activity activity) {
        // Does the same relaunch as resumeUpdateIfNeeded but skips the ensureActivity fallback and
        // uses the given activity directly. Start failures are routed through logUpdateError.
        if (appUpdateManager == null) return;
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity,
                            AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(), 1001);
                } catch (Exception e) {
                    logUpdateError(e);
                }
            }
        });
    }
}
