/*
 * Back-press callback for the photo selection screen that only finishes the screen. Unlike the
 * crop screen's handler, it reports nothing to a registered selection callback.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.view.PhotoSelectView;

public final class PhotoSelectBackCallback extends OnBackPressedCallback {
    public final PhotoSelectView photoSelectView;

    public PhotoSelectBackCallback(PhotoSelectView photoSelectView) {
        super(true);
        this.photoSelectView = photoSelectView;
    }

    @Override
    public final void handleOnBackPressed() {
        this.photoSelectView.finish();
    }
}
