/*
 * Back-press handling for the image crop screen. It reports an unknown-error result to the
 * photo-selection callback registered under the screen's request key, removes that registration
 * and finishes the screen, so a back press ends the selection as a failure.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.network.ErrorDispatcher;
import com.norvovex.sdk.view.ImageCropView;

public final class ImageCropBackPressedCallback extends OnBackPressedCallback {
    public final ImageCropView imageCropView;

    public ImageCropBackPressedCallback(ImageCropView imageCropView) {
        super(true);
        this.imageCropView = imageCropView;
    }

    @Override
    public final void handleOnBackPressed() {
        SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
        HFSdkCallbacks.SelectPhotoCallback selectPhotoCallback = registry.getSelectPhotoCallback(this.imageCropView.requestKey);
        // The error is reported only when a callback is still registered, but the removal and
        // finish below run either way.
        if (selectPhotoCallback != null) {
            ErrorDispatcher.reportError("", "", SdkException.ErrorCode.UNKNOWN_ERROR, selectPhotoCallback);
        }
        registry.removeSelectPhotoCallback(this.imageCropView.requestKey);
        this.imageCropView.finish();
    }
}
