/*
 * Drives Google login from the credential request through to backend submission. signIn records
 * the activity and callback, lazily builds a CredentialManager via reflection, checks that a
 * Google client id is configured, and then issues an asynchronous credential request whose result
 * returns through GoogleCredentialCallback. handleCredentialResponse extracts the ID token and
 * profile fields and posts submitGoogleSignIn to the main thread, which sends them to the backend
 * with a LoginCallbackHandler relaying the outcome. The activity, callback and credentialManager
 * fields are shared state: signIn sets them before the response path reads them, and each new
 * signIn overwrites the previous values.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.network.ContextCallbackHolder;
import com.norvovex.sdk.network.LoginResultCallback;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.network.NonNegativeInt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.executor.ThreadHelper;
import network.HttpExecutor;

/**
 * Google 登录处理器
 */
public final class GoogleSignInHandler implements LoginHandler {

    public static final String TAG = StringDecoder.decrypt("", "");

    /**
     * Built on the first signIn and reused afterwards; it stays null if reflective creation
     * failed, so the next signIn tries again.
     */
    public CredentialManager credentialManager;
    /**
     * Callback from the latest signIn, read by GoogleCredentialCallback and LoginCallbackHandler,
     * both of which null-check it.
     */
    public SimpleLoginCallback callback;
    public Activity activity;

    /**
     * 反射创建 CredentialManager
     */
    public static CredentialManager createCredentialManager(Activity activity) throws IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // Looks first for a static factory method on CredentialManager that takes a Context. If no
        // such method exists, it reads a static field and invokes a factory method on the object
        // that field holds. Reflection failures in the fallback propagate to the caller.
        try {
            Method factoryMethod = CredentialManager.class.getMethod(
                    StringDecoder.decrypt("", ""), Context.class);
            return (CredentialManager) factoryMethod.invoke(null, activity);
        } catch (NoSuchMethodException e) {
            Field wrapperField = CredentialManager.class.getField(
                    StringDecoder.decrypt("", ""));
            Object wrapper = wrapperField.get(null);
            Method createMethod = wrapper.getClass().getMethod(
                    StringDecoder.decrypt("", ""), Context.class);
            return (CredentialManager) createMethod.invoke(wrapper, activity);
        }
    }

    /**
     * 反射创建 CredentialManager（懒初始化）
     */
    public void initCredentialManager(Activity activity) {
        try {
            credentialManager = createCredentialManager(activity);
            SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
        } catch (Throwable e) {
            SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", "") + e.getMessage());
            // Catching Throwable also covers linkage errors such as NoSuchMethodError, which get
            // an extra log line. On any failure the assignment above never happens, so
            // credentialManager keeps its previous value.
            if (e instanceof NoSuchMethodError) {
                SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", ""));
            }
        }
    }

    /**
     * 执行 Google 登录流程
     */
    public void signIn(Activity activity, SimpleLoginCallback callback) throws PackageManager.NameNotFoundException {
        // Stored before any check so that the asynchronous response path and submitGoogleSignIn
        // use this call's activity and callback.
        this.activity = activity;
        this.callback = callback;

        // 懒初始化 CredentialManager
        if (credentialManager == null) {
            initCredentialManager(activity);
        }

        // Checked again because initCredentialManager swallows failures and leaves the field null;
        // this error reaches the callback synchronously on the caller's thread.
        if (credentialManager == null) {
            SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", ""));
            callback.onError(SdkException.create(SdkException.ErrorCode.CONFIGURATION_ERROR,
                    StringDecoder.decrypt("", "")));
            return;
        }

        // Checked here as well because signIn is public and can be reached without going through
        // LoginRegistry.
        String webClientId = HFSdk.getInstance().getSdkConfig().getGoogleClientId();
        if (StringUtil.isBlank(webClientId)) {
            SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", ""));
            callback.onError(SdkException.create(SdkException.ErrorCode.CONFIGURATION_ERROR,
                    StringDecoder.decrypt("", "")));
            return;
        }

        // 构建 Google ID Token 请求
        GetSignInWithGoogleOption signInOption = new GetSignInWithGoogleOption.Builder(webClientId).build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(signInOption)
                .build();

        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
        // A null cancellation signal is passed, and the result callback runs on ThreadHelper's
        // executor; the response path posts to the main thread before it touches the login
        // callback.
        credentialManager.getCredentialAsync(
                activity,
                request,
                null,
                ThreadHelper.getExecutor(),
                new GoogleCredentialCallback(this)
        );
    }

    /**
     * 处理 Google 返回的 Credential，提取 ID Token 并提交到后端
     */
    public void handleCredentialResponse(GetCredentialResponse result) {
        Credential credential = result.getCredential();
        // Only a credential of the expected type is parsed; any other type is logged and reported
        // as an authentication error that includes the received type.
        if (credential.getType().equals(StringDecoder.decrypt("", ""))) {
            try {
                // createFrom throws when the data bundle is not a valid Google ID token
                // credential, and that exception is handled by the catch below.
                GoogleIdTokenCredential googleCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                String idToken = googleCredential.getIdToken();
                String email = googleCredential.getEmail();
                String displayName = googleCredential.getDisplayName();
                String uniqueId = googleCredential.getUniqueId();
                SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));

                // Backend submission is posted to the main thread, and the lambda captures the
                // four extracted values.
                ThreadHelper.runOnMainThread(() -> {
                    submitGoogleSignIn(email, displayName, idToken, uniqueId);
                });
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder()
                        .append(StringDecoder.decrypt("", ""))));
                if (callback != null) {
                    ThreadHelper.runOnMainThread(() ->
                            callback.onError(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR,
                                    StringDecoder.decrypt("", "")))
                    );
                }
            }
        } else {
            SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", "") + credential.getType());
            if (callback != null) {
                ThreadHelper.runOnMainThread(() ->
                        callback.onError(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR,
                                StringDecoder.decrypt("", "") + credential.getType()))
                );
            }
        }
    }

    /**
     * 提交 Google 登录到后端
     */
    public void submitGoogleSignIn(String email, String displayName,
                                   String idToken, String uniqueId) {
        // activity is null if signIn never ran on this instance or was given null. In that case
        // the submission is dropped with only a log line and no callback is notified.
        if (activity == null) {
            SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", ""));
            return;
        }
        // The same NonNegativeInt of 1 is passed to both the callback holder and
        // HttpExecutor.execute.
        NonNegativeInt retryCount = NonNegativeInt.of(1);
        ContextCallbackHolder callbackHolder = new ContextCallbackHolder(
                activity, new LoginCallbackHandler(this), retryCount);
        // 空 email 以空串提交
        if (StringUtil.isBlank(email)) email = "";

        // 构建 Google 登录请求参数
        java.util.HashMap<String, String> body = new java.util.HashMap<>();
        // The values are the app id, package name, a fixed decoded value, email, display name, ID
        // token, unique id and device id. Apart from email, none of them is blank-checked before
        // being put.
        body.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
        body.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
        body.put(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        body.put(StringDecoder.decrypt("", ""), email);
        body.put(StringDecoder.decrypt("", ""), displayName);
        body.put(StringDecoder.decrypt("", ""), idToken);
        body.put(StringDecoder.decrypt("", ""), uniqueId);
        body.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getDeviceId());

        // The backend result reaches LoginCallbackHandler through the holder built above, and that
        // handler then forwards it to this object's callback.
        LoginResultCallback callback = new LoginResultCallback(callbackHolder);
        HttpExecutor.execute(HttpExecutor.getApiService().googleSignIn(body), callback, retryCount);
    }
}
