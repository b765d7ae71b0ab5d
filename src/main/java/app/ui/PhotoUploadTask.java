/*
 * Runnable that uploads a prepared photo for the photo selection screen. A null file path reports
 * an unknown error to the registered selection callback and closes the screen. A missing callback
 * logs an error, deletes the temp file and closes the screen without uploading. Otherwise it
 * starts an ImageUploader with the file, an upload type from the screen's request source, and a
 * PhotoSelectResultCallback that delivers the outcome and cleans up.
 */
package app.ui;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.network.ErrorDispatcher;
import com.norvovex.sdk.network.ImageUploader;
import com.norvovex.sdk.view.PhotoSelectView;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class PhotoUploadTask implements Runnable {
    /**
     * The parent gives access to the photo screen and its callback id; PhotoSelectResultCallback
     * reaches both through this field.
     */
    public final PhotoCompressTask parent;

    public final String filePath;

    public PhotoUploadTask(PhotoCompressTask parent, String filePath) {
        this.parent = parent;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        String path = this.filePath;
        PhotoSelectView photoSelectView = this.parent.photoView;
        // This branch has no file path, so there is no temp file to delete before finishing.
        if (path == null) {
            SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
            HFSdkCallbacks.SelectPhotoCallback selectPhotoCallback = registry.getSelectPhotoCallback(photoSelectView.callbackId);
            if (selectPhotoCallback != null) {
                ErrorDispatcher.reportError("", "", SdkException.ErrorCode.UNKNOWN_ERROR, selectPhotoCallback);
            }
            registry.removeSelectPhotoCallback(this.parent.photoView.callbackId);
            this.parent.photoView.finish();
            return;
        }
        SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
        // Checking the registration before uploading avoids sending an image whose result nobody
        // would receive.
        if (registry.getSelectPhotoCallback(photoSelectView.callbackId) == null) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            PhotoSelectView.deleteTempFile(this.filePath);
            registry.removeSelectPhotoCallback(this.parent.photoView.callbackId);
            this.parent.photoView.finish();
            return;
        }
        String uploadType = this.parent.photoView.requestSource;
        // A null request source falls back to the attachment upload type.
        if (uploadType == null) {
            uploadType = HFSdkConfig.ImageUploadType.ATTACHMENT.getValue();
        }
        new ImageUploader(this.filePath, uploadType, new PhotoSelectResultCallback(this)).upload();
    }
}
