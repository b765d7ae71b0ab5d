/*
 * Ends a crop attempt by hiding the loading indicator and then reporting an error on the crop
 * view.
 */
package app.ui;

import com.norvovex.sdk.StringDecoder;
import account.ui.SdkViewLauncher;

public final class CropResetTask implements Runnable {
    public final ImageCropRunnable holder;

    public CropResetTask(ImageCropRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        SdkViewLauncher.getInstance().dismissLoading();
        // Clearing isHandled lets ImageCropConfirmListener accept the next confirm tap.
        this.holder.view.isHandled = false;
        this.holder.view.notifyError(StringDecoder.decrypt("", ""));
    }
}
