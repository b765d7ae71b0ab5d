/*
 * Outcome of an image upload: an error code and message, a status, and the image id and URL. The
 * fields have no setters and no constructor parameters, so nothing in this class assigns them.
 */
package com.norvovex.sdk.data;

public class UploadResult {

    public enum UploadStatus {
        PENDING,
        PENDING_REVIEW,
        SUCCESS,
        ILLEGAL_CONTENT,
        FAILED
    }

    private int errorCode;
    private String errorMessage;
    private UploadStatus uploadStatus;
    private String imageId;
    private String url;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public String getImageId() {
        return imageId;
    }

    public String getUrl() {
        return url;
    }
}
