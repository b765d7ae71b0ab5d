/*
 * Layout-change listener that keeps a LinearLayout inside a FrameLayout as wide as the frame's
 * smaller side after each layout pass. The crop screen passed to the constructor is not stored.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvovex.sdk.view.ImageCropView;

public final class ImageCropLayoutListener implements View.OnLayoutChangeListener {
    public final FrameLayout frameLayout;
    public final LinearLayout linearLayout;

    public ImageCropLayoutListener(ImageCropView imageCropView, FrameLayout frameLayout, LinearLayout linearLayout) {
        this.frameLayout = frameLayout;
        this.linearLayout = linearLayout;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FrameLayout frameLayout = this.frameLayout;
        LinearLayout linearLayout = this.linearLayout;
        int width = frameLayout.getWidth();
        int height = frameLayout.getHeight();
        // Before the frame is measured its width or height is zero, and sizing from that would
        // collapse the crop area to nothing, so the pass is skipped.
        if (width == 0 || height == 0) {
            return;
        }
        // Keep the crop area square, sized to the smaller side of the frame
        int min = Math.min(width, height);
        // For example, a 1080 by 1920 frame gives a min of 1080, so the inner layout's width
        // becomes 1080.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        // setLayoutParams requests another layout pass. Updating only when the width differs stops
        // each pass from scheduling the next one.
        if (layoutParams.width != min) {
            layoutParams.width = min;
            linearLayout.setLayoutParams(layoutParams);
        }
    }
}
