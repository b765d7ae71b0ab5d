/*
 * Confirm handler for the crop screen that shows a loading indicator and hands ImageCropRunnable
 * to ThreadHelper.execute, at most once until isHandled is cleared again.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.ImageCropView;
import account.ui.SdkViewLauncher;
import app.executor.ThreadHelper;

public final class ImageCropConfirmListener implements View.OnClickListener {
    public final ImageCropView cropView;

    public ImageCropConfirmListener(ImageCropView view) {
        this.cropView = view;
    }

    @Override
    public final void onClick(View v) {
        // A tap while a crop is already in progress is ignored.
        if (this.cropView.isHandled) {
            return;
        }
        this.cropView.isHandled = true;
        SdkViewLauncher.getInstance().showLoading(this.cropView);
        ThreadHelper.execute(new ImageCropRunnable(this.cropView));
    }
}
