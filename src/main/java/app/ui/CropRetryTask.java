/*
 * Closes out a crop attempt by hiding the loading indicator and reporting an error on the crop
 * view.
 */
package app.ui;

import com.norvovex.sdk.StringDecoder;
import account.ui.SdkViewLauncher;

public final class CropRetryTask implements Runnable {
    public final ImageCropRunnable holder;

    public CropRetryTask(ImageCropRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        SdkViewLauncher.getInstance().dismissLoading();
        // Resetting isHandled reopens the confirm button, which ImageCropConfirmListener blocks
        // while the flag is set.
        this.holder.view.isHandled = false;
        this.holder.view.notifyError(StringDecoder.decrypt("", ""));
    }
}
