/*
 * Checks a local image upload request and sends it as a multipart HTTP call. upload runs its
 * checks in order: the user is logged in, the file exists, and imageType is one of the two
 * HFSdkConfig upload types. The first check that fails logs, reports through ErrorDispatcher and
 * returns before any network call. When all checks pass, upload builds a file part plus text parts
 * for type, app id, package name, user id and token. It hands the request to HttpExecutor with an
 * UploadCallback that reports the result to the caller's SelectPhotoCallback.
 */
package com.norvovex.sdk.network;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;

import app.executor.StringUtil;
import auth.AuthManagerImpl;
import network.HttpExecutor;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ImageUploader {

    public final String filePath;
    public final String imageType;
    public final HFSdkCallbacks.SelectPhotoCallback callback;

    public ImageUploader(String filePath, String imageType, HFSdkCallbacks.SelectPhotoCallback callback) {
        this.filePath = filePath;
        this.imageType = imageType;
        this.callback = callback;
    }

    /**
     * Wraps a text value as a request body; a null value becomes an empty string, so each form
     * field is still sent when its source value is missing.
     */
    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse(StringDecoder.decrypt("", "")), value == null ? "" : value);
    }

    public final void upload() {
        // The login flag is read before anything else, so a logged-out call fails with
        // AUTHENTICATION_ERROR even if the file or type is also bad.
        if (!AuthManagerImpl.getInstance().loggedIn.get()) {
            String tag = StringDecoder.decrypt("", "");
            SdkLogger.log(LogLevel.ERROR, tag, StringDecoder.decrypt("", ""));
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.AUTHENTICATION_ERROR, callback);
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            String tag = StringDecoder.decrypt("", "");
            SdkLogger.log(LogLevel.ERROR, tag, StringDecoder.decrypt("", ""));
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.INVALID_PARAMETER, callback);
            return;
        }

        // A blank or null type is rejected first; after that, only a value exactly equal to the
        // AVATAR or ATTACHMENT value passes, and any other string is reported as
        // INVALID_PARAMETER.
        if (StringUtil.isBlank(imageType) ||
                (!HFSdkConfig.ImageUploadType.AVATAR.getValue().equals(imageType) &&
                        !HFSdkConfig.ImageUploadType.ATTACHMENT.getValue().equals(imageType))) {
            String tag = StringDecoder.decrypt("", "");
            SdkLogger.log(LogLevel.ERROR, tag, StringDecoder.decrypt("", ""));
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.INVALID_PARAMETER, callback);
            return;
        }

        String tag = StringDecoder.decrypt("", "");
        String msg = StringDecoder.decrypt("", "") + filePath +
                StringDecoder.decrypt("", "") + imageType;
        SdkLogger.log(LogLevel.INFO, tag, msg);

        RequestBody fileBody = RequestBody.create(
                MediaType.parse(StringDecoder.decrypt("", "")), file);
        // The file travels as its own multipart part under its on-disk name; the other fields go
        // separately in params.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                StringDecoder.decrypt("", ""), file.getName(), fileBody);

        HashMap<String, RequestBody> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), toRequestBody(imageType));
        params.put(StringDecoder.decrypt("", ""), toRequestBody(NetworkUtils.getConfig().getAppId()));
        params.put(StringDecoder.decrypt("", ""), toRequestBody(HFSdk.getInstance().deviceManager.getPackageName()));

        String userIdKey = StringDecoder.decrypt("", "");
        String userId = UserStore.getInstance().currentUserId;
        // A missing current user id is sent as an empty value rather than left out of the form.
        params.put(userIdKey, toRequestBody(userId == null ? "" : userId));

        // getCurrentUser() is dereferenced directly, so this step relies on a stored user being
        // present once the login flag is set.
        params.put(StringDecoder.decrypt("", ""), toRequestBody(UserStore.getInstance().getCurrentUser().getToken()));

        // UploadCallback holds this uploader so the server reply can reach the same
        // SelectPhotoCallback.
        HFSdkCallbacks.HttpCallback uploadCallback = new UploadCallback(this);

        HttpExecutor.execute(
                HttpExecutor.getApiService().uploadImage(filePart, params),
                uploadCallback,
                null);
    }
}
