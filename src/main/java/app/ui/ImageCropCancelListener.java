/*
 * Cancel handler for the crop screen that fails the photo-selection callback registered under the
 * view's requestKey with UNKNOWN_ERROR, drops that registration and closes the screen.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.network.ErrorDispatcher;
import com.norvovex.sdk.view.ImageCropView;

public final class ImageCropCancelListener implements View.OnClickListener {
    public final ImageCropView cropView;

    public ImageCropCancelListener(ImageCropView view) {
        this.cropView = view;
    }

    @Override
    public final void onClick(View v) {
        SelectPhotoCallbackRegistry registry = SelectPhotoCallbackRegistry.instance;
        HFSdkCallbacks.SelectPhotoCallback callback = registry.getSelectPhotoCallback(
                this.cropView.requestKey);
        // With no callback registered for the key, nothing is reported, but the removal and finish
        // below still run.
        if (callback != null) {
            ErrorDispatcher.reportError("",
                    "",
                    SdkException.ErrorCode.UNKNOWN_ERROR, callback);
        }
        // Removal comes after reporting, so the lookup above still finds the callback it has to
        // notify.
        registry.removeSelectPhotoCallback(this.cropView.requestKey);
        this.cropView.finish();
    }
}
