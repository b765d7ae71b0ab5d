/*
 * UI-thread step after a successful crop. If the photo callback registered under the view's
 * request key is gone, it cleans up and closes the screen. Otherwise it uploads the saved file,
 * and CropPhotoCallback handles the result.
 */
package app.ui;

import account.ui.SdkViewLauncher;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.network.ImageUploader;
import com.norvovex.sdk.view.ImageCropView;

import java.io.File;

public final class ImageCropSaveRunnable implements Runnable {
    public final ImageCropRunnable cropRunnable;
    public final File file;

    public ImageCropSaveRunnable(ImageCropRunnable cropRunnable, File file) {
        this.cropRunnable = cropRunnable;
        this.file = file;
    }

    @Override
    public final void run() {
        ImageCropView imageCropView = this.cropRunnable.view;
        String outputPath = file.getAbsolutePath();

        SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
        // With no callback the upload is skipped: the loading dialog is dismissed, the temp file
        // is deleted, the registry entry is removed and the crop screen is finished.
        if (registry.getSelectPhotoCallback(imageCropView.requestKey) == null) {
            // 回调已不存在：关闭加载框、删除临时文件并结束页面
            SdkViewLauncher.getInstance().dismissLoading();
            imageCropView.isHandled = false;
            ImageCropView.deleteTempFile(outputPath);

            registry.removeSelectPhotoCallback(imageCropView.requestKey);
            imageCropView.finish();
            return;
        }

        // 选择上传类型
        String uploadType = imageCropView.callbackKey;
        // callbackKey is used as the upload type, and the attachment type is used when it is null.
        if (uploadType == null) {
            uploadType = HFSdkConfig.ImageUploadType.ATTACHMENT.getValue();
        }

        // 调用上传接口
        ImageUploader uploader = new ImageUploader(
                outputPath,
                uploadType,
                new CropPhotoCallback(imageCropView, outputPath)
        );
        uploader.upload();
    }
}
