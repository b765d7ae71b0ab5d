/*
 * Maps the server's reply to an image upload onto the uploader's SelectPhotoCallback. onSuccess
 * treats a null reply as a parse error and a non-zero error code as a server error. Otherwise the
 * upload status decides between passing an image identifier to onSuccess and reporting an unknown
 * error. Transport failures arrive in onError and are reported as NETWORK_ERROR.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UploadResult;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

public final class UploadCallback implements HFSdkCallbacks.HttpCallback<UploadResult> {

    /**
     * Only the uploader's callback field is used, as the target for every outcome.
     */
    public final ImageUploader uploader;

    public UploadCallback(ImageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onSuccess(UploadResult response) {
        if (response == null) {
            String tag = StringDecoder.decrypt("", "");
            SdkLogger.log(LogLevel.ERROR, tag, StringDecoder.decrypt("", ""));
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.NETWORK_PARSE_ERROR, uploader.callback);
            return;
        }

        // Any non-zero code counts as failure before the status is read; a null server message
        // falls back to a decoded default text.
        if (response.getErrorCode() != 0) {
            String tag = StringDecoder.decrypt("", "");
            String msg = StringDecoder.decrypt("", "") + response.getErrorMessage();
            SdkLogger.log(LogLevel.ERROR, tag, msg);
            uploader.callback.onError(SdkException.create(
                    SdkException.ErrorCode.NETWORK_SERVER_ERROR,
                    response.getErrorMessage() != null ? response.getErrorMessage() : StringDecoder.decrypt("", "")));
            return;
        }

        UploadResult.UploadStatus status = response.getUploadStatus();
        String imageId = response.getImageId();
        // A blank image id falls back to the URL, so the caller gets one identifier either way,
        // possibly null if both are missing.
        if (StringUtil.isBlank(imageId)) imageId = response.getUrl();

        // Pending, pending-review and success statuses are all delivered as success with that
        // identifier.
        if (status == UploadResult.UploadStatus.PENDING
                || status == UploadResult.UploadStatus.PENDING_REVIEW
                || status == UploadResult.UploadStatus.SUCCESS) {
            String tag = StringDecoder.decrypt("", "");
            String msg = LogTextBuilder.appendAll("", "", new StringBuilder(), imageId);
            SdkLogger.log(LogLevel.INFO, tag, msg);
            uploader.callback.onSuccess(imageId);
        } else if (status == UploadResult.UploadStatus.ILLEGAL_CONTENT) {
            String tag = StringDecoder.decrypt("", "");
            String msg = LogTextBuilder.appendAll("", "", new StringBuilder(), imageId);
            SdkLogger.log(LogLevel.INFO, tag, msg);
            uploader.callback.onSuccess(imageId);
        } else {
            String tag = StringDecoder.decrypt("", "");
            String msg = StringDecoder.decrypt("", "");
            SdkLogger.log(LogLevel.ERROR, tag, msg);
            uploader.callback.onError(SdkException.create(
                    SdkException.ErrorCode.UNKNOWN_ERROR,
                    response.getErrorMessage() != null ? response.getErrorMessage() : StringDecoder.decrypt("", "")));
        }
    }

    @Override
    public final void onError(SdkException exception) {
        String tag = StringDecoder.decrypt("", "");
        String msg = StringDecoder.decrypt("", "") + exception.getMessage();
        SdkLogger.log(LogLevel.ERROR, tag, msg);
        // The exception's own message goes only to the log; the callback gets a message built by
        // ErrorDispatcher under NETWORK_ERROR.
        ErrorDispatcher.reportError("", "", SdkException.ErrorCode.NETWORK_ERROR, uploader.callback);
    }
}
