/*
 * Starts the SDK's screens and dialogs from a usable activity, falling back to the application
 * context with a new-task flag when there is none. The two photo requests check the callback,
 * login state and upload type in turn. They then register the callback in
 * SelectPhotoCallbackRegistry under a fresh UUID-derived id, pass that id in the intent, and
 * unregister it if the launch throws. The static launch methods share resolveActivity, which picks
 * a live activity from the argument or from ActivityTracker. The singleton owns the loading HUD,
 * the float menu controller and the update feature, and release drops all three after dismissing
 * the HUD.
 */
package account.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import auth.AuthManagerImpl;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.network.ErrorDispatcher;
import com.norvovex.sdk.view.AccountSaveView;
import com.norvovex.sdk.view.PhotoSelectView;
import com.norvovex.sdk.view.PolicyView;
import com.norvovex.sdk.view.ResetPassView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.UUID;

public final class SdkViewLauncher {

    /**
     * Log tag shared by the logging calls here; release also logs once under updateReviewFeature's
     * own tag instead.
     */
    public static final String logTag = StringDecoder.decrypt("", "");

    //单例实例
    public static volatile SdkViewLauncher instance;

    /**
     * HUD owned by this instance: showLoading replaces it, dismissLoading hides it, and only
     * release sets it back to null.
     */
    public KProgressHUD loadingHud;

    /**
     * Nothing in this class assigns it except release, which destroys its menu and then clears
     * both references.
     */
    public FloatMenuController floatMenuController;

    /**
     * Final and created with the launcher; release only nulls its appUpdateManager and keeps the
     * feature object itself.
     */
    public final UpdateReviewFeature updateReviewFeature = new UpdateReviewFeature();



    //获取单例实例
    public static SdkViewLauncher getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance. The second check inside the lock stops two threads that both
        // passed the first check from each creating one.
        if (instance == null) {
            synchronized (SdkViewLauncher.class) {
                if (instance == null) {
                    instance = new SdkViewLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Opens PhotoSelectView with 0 in its first int extra, where requestCameraPhoto passes 1; the
     * checks, registration and launch are otherwise the same. Failures reach the caller through
     * ErrorDispatcher, except a null callback, which is only logged because there is nothing to
     * report to.
     */
    public static void requestPhoto(HFSdkConfig.ImageUploadType type, Boolean reviewOnServerEnabled, HFSdkCallbacks.SelectPhotoCallback selectPhotoCallback){
        //参数校验
        if (selectPhotoCallback == null) {
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("",
                    "") );
            return;
        }

        //登录校验
        if (!AuthManagerImpl.getInstance().loggedIn.get()) {
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("",
                    "") );
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.AUTHENTICATION_ERROR, selectPhotoCallback);
            return;
        }
        // This check runs after the login check, so a null type from a logged-out caller reports
        // AUTHENTICATION_ERROR, not INVALID_PARAMETER.
        if (type == null) {
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.INVALID_PARAMETER, selectPhotoCallback);
            return;
        }

        //登记回调
        SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
        // Each call gets a fresh UUID-derived id, so two requests in flight keep separate
        // callbacks in the registry.
        String enterprisePicTransIdStr = UUID.randomUUID().toString().replace(StringDecoder.decrypt("", ""), "");
        // Registered before the intent is built and started, so the id put into the intent already
        // maps to this callback; each catch block below removes it again.
        registry.selectPhotoCallbacks.put(enterprisePicTransIdStr, selectPhotoCallback);
        //执行SDK调用请求图片UI
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // A live tracked activity starts the screen directly; otherwise the application context is
        // used, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
        if (activity != null) {
            Intent intent = new Intent(activity, PhotoSelectView.class);
            intent.putExtra(StringDecoder.decrypt("",
                    ""), 0);
            intent.putExtra(StringDecoder.decrypt("",
                    ""), type.getValue());
            intent.putExtra(StringDecoder.decrypt("",
                    "") , enterprisePicTransIdStr);
            // A null flag adds no extra at all, so the receiving screen finds the key absent
            // rather than set to false.
            if (reviewOnServerEnabled != null) {
                intent.putExtra(StringDecoder.decrypt("",
                        ""), reviewOnServerEnabled);
            }
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                SdkLogger.logError(logTag, StringDecoder.decrypt("", ""), e);
                // Dropping the registration keeps a callback whose screen never opened out of the
                // registry, and CONTEXT_ERROR then tells the caller the launch failed.
                SelectPhotoCallbackRegistry.instance.removeSelectPhotoCallback(enterprisePicTransIdStr);
                ErrorDispatcher.reportError("", "", SdkException.ErrorCode.CONTEXT_ERROR, selectPhotoCallback);
            }
        } else {
            final Context appContext = ActivityTracker.getInstance().getAppContext();
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("",
                    ""));
            Intent intent = new Intent(appContext, PhotoSelectView.class);
            intent.putExtra(StringDecoder.decrypt("",
                    ""), 0);
            intent.putExtra(StringDecoder.decrypt("",
                    ""), type.getValue());
            intent.putExtra(StringDecoder.decrypt("",
                    "") , enterprisePicTransIdStr);
            if (reviewOnServerEnabled != null) {
                intent.putExtra(StringDecoder.decrypt("",
                        ""), reviewOnServerEnabled);
            }
            // Needed because the start comes from a non-activity context; without it Android
            // throws, and the exception would land in the catch below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            } catch (Exception e) {
                SdkLogger.logError(logTag, StringDecoder.decrypt("", "") , e);
                SelectPhotoCallbackRegistry.instance.removeSelectPhotoCallback(enterprisePicTransIdStr);
                ErrorDispatcher.reportError("", "", SdkException.ErrorCode.CONTEXT_ERROR, selectPhotoCallback);
            }
        }
    }

    /**
     * Same checks, registration and launch as requestPhoto, differing only in the value 1 in the
     * first int extra; the order of checks and the failure paths match that method.
     */
    public static void requestCameraPhoto(HFSdkConfig.ImageUploadType type, Boolean reviewOnServerEnabled, HFSdkCallbacks.SelectPhotoCallback selectPhotoCallback){
        if (selectPhotoCallback == null) {
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("",
                    "") );
            return;
        }

        if (!AuthManagerImpl.getInstance().loggedIn.get()) {
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("",
                    ""));
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.AUTHENTICATION_ERROR, selectPhotoCallback);
            return;
        }
        if (type == null) {
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.INVALID_PARAMETER, selectPhotoCallback);
            return;
        }

        //登记回调
        SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
        String enterprisePicTransIdStr = UUID.randomUUID().toString().replace(StringDecoder.decrypt("", ""), "");
        registry.selectPhotoCallbacks.put(enterprisePicTransIdStr, selectPhotoCallback);
        //执行SDK调用请求图片UI
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, PhotoSelectView.class);
            intent.putExtra(StringDecoder.decrypt("",
                    ""), 1);
            intent.putExtra(StringDecoder.decrypt("",
                    ""), type.getValue());
            intent.putExtra(StringDecoder.decrypt("",
                    ""), enterprisePicTransIdStr);
            if (reviewOnServerEnabled != null) {
                intent.putExtra(StringDecoder.decrypt("",
                        ""), reviewOnServerEnabled);
            }
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                SdkLogger.logError(logTag, StringDecoder.decrypt("",
                        ""), e);
                SelectPhotoCallbackRegistry.instance.removeSelectPhotoCallback(enterprisePicTransIdStr);
                ErrorDispatcher.reportError("", "", SdkException.ErrorCode.CONTEXT_ERROR, selectPhotoCallback);
            }
        } else {
            final Context appContext = ActivityTracker.getInstance().getAppContext();
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("",
                    ""));
            Intent intent = new Intent(appContext, PhotoSelectView.class);
            intent.putExtra(StringDecoder.decrypt("",
                    ""), 1);
            intent.putExtra(StringDecoder.decrypt("",
                    ""), type.getValue());
            intent.putExtra(StringDecoder.decrypt("",
                    "") , enterprisePicTransIdStr);
            if (reviewOnServerEnabled != null) {
                intent.putExtra(StringDecoder.decrypt("",
                        ""), reviewOnServerEnabled);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            } catch (Exception e) {
                SdkLogger.logError(logTag, StringDecoder.decrypt("",
                        "") , e);
                SelectPhotoCallbackRegistry.instance.removeSelectPhotoCallback(enterprisePicTransIdStr);
                ErrorDispatcher.reportError("", "", SdkException.ErrorCode.CONTEXT_ERROR, selectPhotoCallback);
            }
        }
    }


    /**
     * Launches any activity class without extras. On the activity path a launch exception is not
     * caught and reaches the caller. On the fallback path it is only logged, so the caller gets no
     * signal. openAnim takes effect only on the activity path, because overridePendingTransition
     * needs an activity.
     */
    public static void startScreen(Activity context, Class cls, boolean openAnim) {
        Activity targetActivity = resolveActivity(context);
        if( targetActivity != null ){
            Intent intent =  new Intent(targetActivity, cls);
            targetActivity.startActivity(intent);
            if(openAnim){
                // Must follow startActivity, since the transition override applies to the launch
                // just made.
                targetActivity.overridePendingTransition(R.anim.hf_anim_open, R.anim.hf_anim_close);
            }
        }else {
            final Context appContext = ActivityTracker.getInstance().getAppContext();
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("",
                    "") + cls.getSimpleName());
            Intent intent = new Intent(appContext, cls);
            //设置新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            }catch (Exception e) {
                SdkLogger.logError(logTag, StringDecoder.decrypt("",
                        ""), e);
            }
        }
    }

    /**
     * Each URL extra is added only when non-null, so a caller can pass either URL alone. The
     * fallback path builds the same intent plus the new-task flag.
     */
    public static void startPolicyView(Activity activity, String privacyUrl, String policyUrl) {
        Activity targetActivity = resolveActivity(activity);
        if( targetActivity != null ){
            Intent intent =  new Intent(targetActivity, PolicyView.class);
            if(privacyUrl != null) {
                intent.putExtra(StringDecoder.decrypt(
                        "",
                        ""),
                        privacyUrl);
            }
            if(policyUrl != null) {
                intent.putExtra(StringDecoder.decrypt("", ""), policyUrl);
            }
            targetActivity.startActivity(intent);
        }else {
            final Context appContext = ActivityTracker.getInstance().getAppContext();
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("",
                    "") );
            Intent intent = new Intent(appContext, PolicyView.class);
            if(privacyUrl != null) {
                intent.putExtra(StringDecoder.decrypt(
                        "",
                        ""),
                        privacyUrl);
            }
            if(policyUrl != null) {
                intent.putExtra(StringDecoder.decrypt("", ""), policyUrl);
            }
            //设置新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            }catch (Exception e) {
                SdkLogger.logError(logTag, StringDecoder.decrypt("",
                        ""),
                        e);
            }
        }
    }

    /**
     * Token and email are put even when null. Unlike startScreen, the open and close animation is
     * always applied on the activity path.
     */
    public static void startResetPassView(Activity activity, String token, String email) {
        Activity targetActivity = resolveActivity(activity);
        if( targetActivity != null ){
            Intent intent =  new Intent(targetActivity, ResetPassView.class);
            intent.putExtra(StringDecoder.decrypt("", ""), token);
            intent.putExtra(StringDecoder.decrypt("", ""), email);
            targetActivity.startActivity(intent);
            targetActivity.overridePendingTransition(R.anim.hf_anim_open, R.anim.hf_anim_close);
        }else {
            final Context appContext = ActivityTracker.getInstance().getAppContext();
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
            Intent intent = new Intent(appContext, ResetPassView.class);
            intent.putExtra(StringDecoder.decrypt("", ""), token);
            intent.putExtra(StringDecoder.decrypt("", ""), email);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            }catch (Exception e) {
                SdkLogger.logError(logTag, StringDecoder.decrypt("",
                        ""), e);
            }
        }
    }

    /**
     * Same launch as startResetPassView, with AccountSaveView as the target and no transition
     * animation.
     */
    public static void startAccountSaveView(Activity activity, String token, String email) {
        Activity targetActivity = resolveActivity(activity);
        if( targetActivity != null ){
            Intent intent =  new Intent(targetActivity, AccountSaveView.class);
            intent.putExtra(StringDecoder.decrypt("", ""), token);
            intent.putExtra(StringDecoder.decrypt("", ""), email);
            targetActivity.startActivity(intent);
        }else {
            final Context appContext = ActivityTracker.getInstance().getAppContext();
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("",
                    ""));
            Intent intent = new Intent(appContext, AccountSaveView.class);
            intent.putExtra(StringDecoder.decrypt("", ""), token);
            intent.putExtra(StringDecoder.decrypt("", ""), email);
            //设置新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            }catch (Exception e) {
                SdkLogger.logError(logTag, StringDecoder.decrypt("",
                        ""), e);
            }
        }
    }

    /**
     * Starts an intent carrying the parsed URL, with a decoded action, through the given context.
     * A blank URL is logged and ignored. ActivityNotFoundException, thrown when nothing installed
     * handles the intent, is logged together with the URL. Any other exception, including one from
     * a null context, is logged with its message.
     */
    public static void openUrl(Context appContext, String publicUrl) {
        if( StringUtil.isBlank(publicUrl)){
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("",
                    ""));
            return;
        }
        try {
            Intent intent = new Intent(StringDecoder.decrypt("",
                    ""), Uri.parse(publicUrl));
            // The context passed in may be the application one, so the new-task flag is always
            // set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SdkLogger.log(LogLevel.ERROR, logTag, LogTextBuilder.appendAll("",
                    "", new StringBuilder(), publicUrl));
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, logTag, ExceptionTextBuilder.appendMessage(e,
                    new StringBuilder()
                    .append(StringDecoder.decrypt("", ""))));
        }
    }


    /**
     * With no current activity no dialog can be shown, so onExitCancelled is called at once to
     * still give the caller an outcome; a null callback is skipped there. Otherwise the confirm
     * and cancel buttons get ExitConfirmListener and ExitCancelListener wrapping the same
     * callback.
     */
    public static void showExitDialog(String title, String message, HFSdkCallbacks.ExitCallback callback) {
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("",
                    ""));
            if (callback != null) {
                callback.onExitCancelled();
            }
            return;
        }

        // The builder is given the tracked activity because a dialog window needs an activity
        // context, which is why a null activity returns early above.
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.hf_btn_confirm, new ExitConfirmListener(callback))
                .setNegativeButton(R.string.hf_txt_cancel, new ExitCancelListener(callback))
                .create()
                .show();
    }

    /**
     * Any HUD still showing is dismissed before the new one replaces loadingHud; once the field is
     * overwritten, the old HUD could no longer be reached to dismiss it. The HUD is not
     * cancellable by the user, so it stays until dismissLoading or release hides it. The label
     * text comes from the application context while the HUD itself is bound to the resolved
     * activity.
     */
    public final void showLoading(Activity context) {
        Activity targetActivity = resolveActivity(context);
        if(targetActivity != null) {
            dismissLoading();
            final Context appContext = ActivityTracker.getInstance().getAppContext();
            loadingHud = KProgressHUD.create(targetActivity)
                    .setCancellable(false)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(appContext.getString(R.string.hf_txt_loading_tip));
            loadingHud.show();
        }else {
            // With no usable activity nothing is shown, and loadingHud keeps its previous value.
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("",
                    ""));
        }
    }

    /**
     * Reads the field once into a local so the null check and the dismiss act on the same HUD. A
     * missing or already hidden HUD is left alone, so repeated calls do nothing.
     */
    public final void dismissLoading(){
        KProgressHUD dialog = loadingHud;
        if( dialog !=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Order matters: the HUD is dismissed before loadingHud is cleared, or a visible HUD would
     * lose its only reference here. The float menu is destroyed before the controller reference is
     * dropped. A second call only logs, because each step checks for null first.
     */
    public final void release() {
        SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("",
                ""));

        dismissLoading();

        if (floatMenuController != null) {
            if (floatMenuController.menu != null) {
                floatMenuController.menu.destoryFloat();
            }
            floatMenuController.menu = null;
            floatMenuController = null;
        }

        // Only the manager reference is dropped; the feature object is final and stays.
        if (updateReviewFeature.appUpdateManager != null) {
            SdkLogger.log(LogLevel.INFO, updateReviewFeature.logTag,
                    StringDecoder.decrypt("",
                            ""));
            updateReviewFeature.appUpdateManager = null;
        }

        loadingHud = null;
    }

    /**
     * Non-activity contexts, including the application context and null, are ignored. An activity
     * that is already finishing is not asked to finish again.
     */
    public static void finishActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Example: a caller passes an activity that is finishing while ActivityTracker reports another
     * live one, so the tracked one is returned. If that one is null or also finishing, null comes
     * back. The launch methods then fall back to the application context, and showLoading only
     * logs.
     */
    public static Activity resolveActivity(Activity activity) {
        // 实例有效，直接使用
        if( activity != null  && !activity.isFinishing()){
            return activity;
        }

        // 实例无效，尝试使用当前Activity
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            return currentActivity;
        }

        // 无法获取有效Activity
        return null;
    }
}
