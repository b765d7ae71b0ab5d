/*
 * Handles pinch-zoom on the crop view. Each scale event multiplies the view's image matrix about
 * the gesture focus and redraws. When the gesture ends, the view corrects the image bounds and
 * redraws again.
 */
package account.ui;

import android.view.ScaleGestureDetector;

import com.norvovex.sdk.ui.CropImageUI;

public final class CropScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final CropImageUI cropImage;

    public CropScaleListener(CropImageUI cropImage) {
        this.cropImage = cropImage;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float f = detector.getScaleFactor();
        // postScale applies after the existing transform, so a factor of 1.1 at focus (100, 200)
        // enlarges the image around that point and leaves the point itself in place.
        cropImage.bitmapMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
        cropImage.invalidate();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        cropImage.adjustImageBounds();
        cropImage.invalidate();
    }
}
