/*
 * Receives the outcome of a photo upload and forwards it to the selection callback registered
 * under the photo screen's callback id. On success it passes on the image id, and on error it
 * passes on the exception. When a callback exists, the registration is removed after delivery. In
 * every case the temporary file at the upload task's path is deleted and the photo screen is
 * finished.
 */
package app.ui;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.view.PhotoSelectView;

public final class PhotoSelectResultCallback implements HFSdkCallbacks.SelectPhotoCallback {
    public final PhotoUploadTask uploadTask;

    public PhotoSelectResultCallback(PhotoUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public final void onError(SdkException sdkException) {
        PhotoSelectView photoSelectView = this.uploadTask.parent.photoView;
        SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
        HFSdkCallbacks.SelectPhotoCallback selectPhotoCallback = registry.getSelectPhotoCallback(photoSelectView.callbackId);
        // With no registered callback the error is dropped, but the temp-file deletion and finish
        // below still run.
        if (selectPhotoCallback != null) {
            selectPhotoCallback.onError(sdkException);
            registry.removeSelectPhotoCallback(this.uploadTask.parent.photoView.callbackId);
        }
        PhotoSelectView.deleteTempFile(this.uploadTask.filePath);
        this.uploadTask.parent.photoView.finish();
    }

    @Override
    public final void onSuccess(String imageId) {
        PhotoSelectView photoSelectView = this.uploadTask.parent.photoView;
        SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
        HFSdkCallbacks.SelectPhotoCallback selectPhotoCallback = registry.getSelectPhotoCallback(photoSelectView.callbackId);
        // The callback is invoked before it is removed, so it is still registered while onSuccess
        // runs.
        if (selectPhotoCallback != null) {
            selectPhotoCallback.onSuccess(imageId);
            registry.removeSelectPhotoCallback(this.uploadTask.parent.photoView.callbackId);
        }
        PhotoSelectView.deleteTempFile(this.uploadTask.filePath);
        this.uploadTask.parent.photoView.finish();
    }
}
