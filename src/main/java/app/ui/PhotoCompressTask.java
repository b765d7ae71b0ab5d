/*
 * Scales a chosen photo within limits taken from the SDK config, deletes the view's pending photo
 * file, then hands the encoded result to PhotoUploadTask on the main thread. Without a config the
 * limits stay at 1024 px and 1024*1024 bytes.
 */
package app.ui;

import android.net.Uri;

import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.view.PhotoSelectView;
import app.executor.BitmapHelper;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.ThreadHelper;

import java.io.File;

public final class PhotoCompressTask implements Runnable {
    public final PhotoSelectView photoView;
    public final Uri photoUri;

    public PhotoCompressTask(PhotoSelectView view, Uri uri) {
        this.photoView = view;
        this.photoUri = uri;
    }

    @Override
    public final void run() {
        HFSdkConfig config = HFSdk.getInstance().getSdkConfig();
        int width = 1024;
        int maxBytes = 1024 * 1024;

        if (config != null) {
            // A config value replaces the 1024 default outright rather than being capped by it;
            // for example a max width of 2048 and a max height of 1536 give an edge limit of 1536.
            width = Integer.valueOf(config.getPhotoMaxWidth());
        }
        if (config != null) {
            // One edge limit serves both: the longest edge keeps within the width and the height limit
            width = Math.min(width, Integer.valueOf(config.getPhotoMaxHeight()));
        }
        if (config != null) {
            maxBytes = Integer.valueOf(config.getPhotoMaxSizeBytes());
        }

        String base64Result = BitmapHelper.saveScaledImage(photoView, photoUri, width, maxBytes);

        // The pending file is deleted only after scaling returns; a failed delete or an exception
        // is logged and does not stop the upload step.
        File photoFile = photoView.pendingPhotoFile;
        if (photoFile != null && photoFile.exists()) {
            try {
                if (!photoView.pendingPhotoFile.delete()) {
                    SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("",
                                    ""), StringDecoder.decrypt("",
                                    ""));
                }
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("",
                                ""), ExceptionTextBuilder.appendMessage(e,
                                new StringBuilder().append(StringDecoder.decrypt("",
                                        ""))));
            }
        }

        ThreadHelper.runOnMainThread(new PhotoUploadTask(this, base64Result));
    }
}
