/*
 * Receives the result of an image crop and forwards it to the callback registered under the crop
 * screen's requestKey, then cleans up. Both outcomes dismiss the loading indicator and forward at
 * most once, because the registered callback is removed after it is called. Both also delete the
 * temporary file at filePath and close the crop screen.
 */
package app.ui;

import account.ui.SdkViewLauncher;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.view.ImageCropView;

/**
 * 图片裁剪结果回调: 关闭加载框, 回调外部, 清理文件, finish.
 */
public final class CropPhotoCallback implements HFSdkCallbacks.SelectPhotoCallback {

    public final ImageCropView view;
    // 处理完成后需要删除的文件路径
    public final String filePath;

    public CropPhotoCallback(ImageCropView view, String filePath) {
        this.view = view;
        this.filePath = filePath;
    }

    @Override
    public final void onError(SdkException e) {
        SdkViewLauncher.getInstance().dismissLoading();
        // Only the error path clears isHandled on the view. The success path leaves the flag as it
        // is.
        view.isHandled = false;
        SelectPhotoCallbackRegistry reg = SelectPhotoCallbackRegistry.instance;
        HFSdkCallbacks.SelectPhotoCallback cb = reg.getSelectPhotoCallback(view.requestKey);
        // When no callback is registered under the key, nothing is forwarded. The file is still
        // deleted and the screen still closed.
        if (cb != null) {
            cb.onError(e);
            reg.removeSelectPhotoCallback(view.requestKey);
        }
        ImageCropView.deleteTempFile(filePath);
        view.finish();
    }

    @Override
    public final void onSuccess(String path) {
        SdkViewLauncher.getInstance().dismissLoading();
        SelectPhotoCallbackRegistry reg = SelectPhotoCallbackRegistry.instance;
        HFSdkCallbacks.SelectPhotoCallback cb = reg.getSelectPhotoCallback(view.requestKey);
        // Calling the callback and then removing it keeps a second result for the same key from
        // reaching it.
        if (cb != null) {
            cb.onSuccess(path);
            reg.removeSelectPhotoCallback(view.requestKey);
        }
        ImageCropView.deleteTempFile(filePath);
        view.finish();
    }
}
