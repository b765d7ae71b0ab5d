/*
 * Activity that gets one image from the camera (source type 1) or from the system photo picker,
 * then either hands it to ImageCropView or runs PhotoCompressTask on a background thread. The
 * result is routed to a SelectPhotoCallback that SelectPhotoCallbackRegistry holds under
 * callbackId. Each error or cancel path here reports to that callback, removes it from the
 * registry and finishes. cropStarted marks the hand-off to ImageCropView so that onDestroy does
 * not report a failure then. The camera file path and callbackId are saved in the instance state,
 * so they survive the activity being recreated.
 */
package com.norvovex.sdk.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import auth.MessageBuilder;

import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.network.ErrorDispatcher;

import java.io.File;

import app.executor.AuthorityResolver;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.ThreadHelper;

import app.ui.PhotoCompressTask;
import app.ui.PhotoSelectBackCallback;

public class PhotoSelectView extends ComponentActivity {
    public static final String logTag = StringDecoder.decrypt("", "");
    public static final String stateFileKey = StringDecoder.decrypt("", "");
    public static final String stateCallbackKey = StringDecoder.decrypt("", "");
    /**
     * The file the camera app writes into. It is kept in the saved state because the activity can
     * be recreated while the camera app is in front.
     */
    public File pendingPhotoFile;
    public String requestSource;
    public String callbackId;
    /**
     * Null means the SDK config decides whether to crop; it is set only when the intent carries
     * the matching extra.
     */
    public Boolean cropOverride;
    /**
     * Set just before starting ImageCropView, so onDestroy leaves the callback registered for that
     * screen.
     */
    public boolean cropStarted = false;
    /**
     * The launchers are registered as field initializers, which run before the activity is
     * created, as the Activity Result API requires registration before the STARTED state. A null
     * Uri means the user left the picker without choosing.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    if (uri != null) {
                        handlePickedUri(uri);
                    } else {
                        cancelSelection();
                    }
                }
            });
    public final ActivityResultLauncher<Uri> takePictureLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean success) {
                    if (success == null || !success || pendingPhotoFile == null || !pendingPhotoFile.exists()) {
                        cancelSelection();
                    } else {
                        handlePickedUri(Uri.fromFile(pendingPhotoFile));
                    }
                }
            });
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    // A denied or dismissed request (null) reports an error; a grant goes on to
                    // the camera, and any exception it throws is reported with its message.
                    if (granted != null && granted) {
                        try {
                            launchCamera();
                        } catch (Exception e) {
                            reportError(StringDecoder.decrypt("", "") + e.getMessage());
                        }
                    } else {
                        reportError(StringDecoder.decrypt("", ""));
                    }
                }
            });

    static {
        StringDecoder.decrypt("", "");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new PhotoSelectBackCallback(this));

        if (savedInstanceState != null) {
            String storedPath = savedInstanceState.getString(stateFileKey);
            if (storedPath != null) {
                pendingPhotoFile = new File(storedPath);
            }
            // A callbackId restored from saved state wins; the intent's value is only used when
            // none was restored.
            callbackId = savedInstanceState.getString(stateCallbackKey);
        }

        int sourceType = getIntent().getIntExtra(StringDecoder.decrypt("", ""), 0);
        requestSource = getIntent().getStringExtra(StringDecoder.decrypt("", ""));
        if (callbackId == null) {
            callbackId = getIntent().getStringExtra(stateCallbackKey);
        }
        if (getIntent().hasExtra(StringDecoder.decrypt("", ""))) {
            // The false default only applies when the extra is missing, and that case never
            // reaches this line, so cropOverride holds the caller's explicit choice.
            cropOverride = getIntent().getBooleanExtra(StringDecoder.decrypt("", ""), false);
        }

        // On recreation the picker or camera was already launched, and its result comes back to
        // the newly registered launchers, so it must not be launched again.
        if (savedInstanceState != null) {
            return;
        }

        try {
            // Any other value, including the default 0 when the extra is missing, opens the
            // image-only photo picker.
            if (sourceType == 1) {
                // Without the permission, ask for it first; permissionLauncher calls launchCamera
                // once it is granted.
                if (checkSelfPermission(StringDecoder.decrypt("", "")) != PackageManager.PERMISSION_GRANTED) {
                    permissionLauncher.launch(StringDecoder.decrypt("", ""));
                } else {
                    launchCamera();
                }
            } else {
                pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        } catch (Exception e) {
            // A failed launch is logged, reported to the callback as UNKNOWN_ERROR with the
            // exception's message, removed from the registry, and the activity closes.
            SdkLogger.log(LogLevel.ERROR, logTag, ExceptionTextBuilder.appendMessage(e, new StringBuilder(StringDecoder.decrypt("", ""))));
            HFSdkCallbacks.SelectPhotoCallback callback = SelectPhotoCallbackRegistry.instance.getSelectPhotoCallback(callbackId);
            if (callback != null) {
                callback.onError(SdkException.create(SdkException.ErrorCode.UNKNOWN_ERROR, StringDecoder.decrypt("", "") + e.getMessage()));
            }
            SelectPhotoCallbackRegistry.instance.removeSelectPhotoCallback(callbackId);
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy() runs first here, while OpView does its cleanup before it.
        super.onDestroy();
        // A finishing activity that never handed off to ImageCropView reports UNKNOWN_ERROR
        // through ErrorDispatcher if the callback is still registered, then removes it.
        // Destruction for a configuration change is not finishing, so it is skipped.
        if (isFinishing() && !cropStarted) {
            HFSdkCallbacks.SelectPhotoCallback callback = SelectPhotoCallbackRegistry.instance.getSelectPhotoCallback(callbackId);
            if (callback != null) {
                ErrorDispatcher.reportError("", "", SdkException.ErrorCode.UNKNOWN_ERROR, callback);
            }
            SelectPhotoCallbackRegistry.instance.removeSelectPhotoCallback(callbackId);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingPhotoFile != null) {
            outState.putString(stateFileKey, pendingPhotoFile.getAbsolutePath());
        }
        // callbackId is always written, even when null, so the restored value matches what was
        // live.
        outState.putString(stateCallbackKey, callbackId);
    }

    public final void launchCamera() {
        // Without the required hardware feature there is no camera to launch, so an error is
        // reported at once.
        if (!getPackageManager().hasSystemFeature(StringDecoder.decrypt("", ""))) {
            reportError(StringDecoder.decrypt("", ""));
            return;
        }
        // getExternalCacheDir() returns null when external storage is not available, so the
        // internal cache is used instead.
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        // The name ends in the current time in milliseconds, so each capture gets a new file.
        pendingPhotoFile = new File(cacheDir, MessageBuilder.buildMessage("", "", new StringBuilder().append(StringDecoder.decrypt("", "")).append(System.currentTimeMillis())));
        Uri photoUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = AuthorityResolver.getAuthority(this);
                photoUri = FileProvider.getUriForFile(this, authority, pendingPhotoFile);
            } else {
                photoUri = Uri.fromFile(pendingPhotoFile);
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, AuthorityResolver.TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder(StringDecoder.decrypt("", ""))));
        }
        // A failure to build the Uri was only logged above; it becomes a reported error here.
        if (photoUri == null) {
            reportError(StringDecoder.decrypt("", ""));
            return;
        }
        try {
            takePictureLauncher.launch(photoUri);
        } catch (ActivityNotFoundException e) {
            reportError(StringDecoder.decrypt("", ""));
        }
    }

    /**
     * Deletes the file if it exists and logs a failed delete together with the path; a null path
     * throws from the File constructor and is logged by the catch.
     */
    public static void deleteTempFile(String path) {
        try {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", "") + path);
            }
        } catch (Exception ex) {
            SdkLogger.logError(
                    logTag,
                    LogTextBuilder.appendAll(
                            "",
                            "",
                            new StringBuilder(),
                            path
                    ),
                    ex
            );
        }
    }

    /**
     * Logs the message, passes it to the callback's onError as UNKNOWN_ERROR, removes the registry
     * entry and closes the activity.
     */
    public final void reportError(String message) {
        SdkLogger.log(LogLevel.ERROR, logTag, message);
        HFSdkCallbacks.SelectPhotoCallback callback = SelectPhotoCallbackRegistry.instance.getSelectPhotoCallback(callbackId);
        if (callback != null) {
            callback.onError(SdkException.create(SdkException.ErrorCode.UNKNOWN_ERROR, message));
        }
        SelectPhotoCallbackRegistry.instance.removeSelectPhotoCallback(callbackId);
        finish();
    }

    /**
     * Unlike reportError, the cancel goes through ErrorDispatcher instead of calling onError with
     * a message of its own.
     */
    public final void cancelSelection() {
        HFSdkCallbacks.SelectPhotoCallback callback = SelectPhotoCallbackRegistry.instance.getSelectPhotoCallback(callbackId);
        if (callback != null) {
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.UNKNOWN_ERROR, callback);
        }
        SelectPhotoCallbackRegistry.instance.removeSelectPhotoCallback(callbackId);
        finish();
    }

    public final void handlePickedUri(Uri uri) {
        if (uri == null) {
            cancelSelection();
            return;
        }
        HFSdkConfig sdkConfig = HFSdk.getInstance().getSdkConfig();
        // An explicit override wins; otherwise the config decides, and a null config means no
        // crop. For example, an override of false with a config that asks for cropping skips the
        // crop.
        boolean shouldCrop = cropOverride != null ? cropOverride : (sdkConfig != null && sdkConfig.isPhotoNeedCrop());
        if (shouldCrop) {
            // Set before startActivity so that the finish() after it does not make onDestroy
            // report an error; if the start throws, reportError still removes the callback.
            cropStarted = true;
            Intent intent = new Intent(this, ImageCropView.class);
            intent.putExtra(StringDecoder.decrypt("", ""), uri);
            intent.putExtra(StringDecoder.decrypt("", ""), requestSource);
            // ImageCropView gets the same callbackId, so the same registry entry serves it.
            intent.putExtra(PhotoSelectView.stateCallbackKey, callbackId);
            try {
                startActivity(intent);
                finish();
            } catch (Exception e) {
                reportError(StringDecoder.decrypt("", "") + e.getMessage());
            }
            return;
        }
        // Without cropping, the image is compressed on a worker thread and this activity is not
        // finished here.
        ThreadHelper.execute(new PhotoCompressTask(this, uri));
    }
}
