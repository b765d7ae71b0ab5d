/*
 * Shows a bitmap under a fixed square frame. The user drags the image with one finger and zooms it
 * with two, and the class returns the framed region at the bitmap's own resolution. bitmapMatrix
 * maps bitmap pixels to view coordinates: resetMatrix builds it, drags and the scale listener
 * change it, and adjustImageBounds corrects it when the finger lifts. onDraw applies the matrix
 * and getCroppedBitmap inverts it. cropRect is set only once the view has a size.
 */
package com.norvovex.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import account.ui.CropScaleListener;

/**
 * 头像裁剪控件：图片可拖动、双指缩放，裁剪居中的正方形框内的部分
 */
public class CropImageUI extends View {

    public final Matrix bitmapMatrix = new Matrix();
    public Bitmap bitmap;
    public final RectF cropRect = new RectF();
    public final ScaleGestureDetector scaleDetector;
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint maskPaint = new Paint();
    public float lastX;
    public float lastY;

    public CropImageUI(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new CropScaleListener(this));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        // Semi-transparent black that dims everything outside the frame.
        maskPaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // If the view has no size yet, resetMatrix returns early and onSizeChanged builds the
        // matrix later.
        resetMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is a centered square sized at 80% of the shorter side; a 1000 by 2000 view
        // gives side 800 and rect (100, 600, 900, 1400).
        float side = Math.min(w, h) * 0.8f;
        cropRect.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        resetMatrix();
    }

    /** 让图片刚好盖住裁剪框并居中 */
    public void resetMatrix() {
        if (bitmap == null || cropRect.isEmpty()) return;
        // The larger ratio makes the image cover the frame in both directions. A 400 by 200 bitmap
        // in an 800 frame gets max(2, 4) = 4, becoming 1600 by 800, and is then centered on the
        // frame.
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        bitmapMatrix.setScale(scale, scale);
        bitmapMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f,
                cropRect.centerY() - bitmap.getHeight() * scale / 2f);
    }

    /** 缩放、拖动后让图片仍然盖住裁剪框 */
    public void adjustImageBounds() {
        if (bitmap == null) return;
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapMatrix.mapRect(bounds);
        if (bounds.width() < cropRect.width() || bounds.height() < cropRect.height()) {
            // When zoomed out too far, the image is scaled about the frame center just enough to
            // cover it. The bounds are then remapped so the shift below uses the new size.
            float s = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
            bitmapMatrix.postScale(s, s, cropRect.centerX(), cropRect.centerY());
            bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            bitmapMatrix.mapRect(bounds);
        }
        float dx = 0;
        float dy = 0;
        // Once the image covers the frame's size, each axis can have at most one edge inside the
        // frame; e.g. image left 120 with frame left 100 gives dx = -20.
        if (bounds.left > cropRect.left) dx = cropRect.left - bounds.left;
        else if (bounds.right < cropRect.right) dx = cropRect.right - bounds.right;
        if (bounds.top > cropRect.top) dy = cropRect.top - bounds.top;
        else if (bounds.bottom < cropRect.bottom) dy = cropRect.bottom - bounds.bottom;
        bitmapMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drags apply only with one finger and no pinch in progress. lastX and lastY are
                // updated regardless, so the image does not jump when a pinch ends.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    bitmapMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Cover is enforced only on ACTION_UP, so gaps may show while dragging.
                adjustImageBounds();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
        // The four bands are full-width strips above and below the frame, plus left and right
        // pieces spanning only the frame's height.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    /** 裁剪框内的图片，按原图分辨率 */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || cropRect.isEmpty()) return null;
        Matrix inverse = new Matrix();
        if (!bitmapMatrix.invert(inverse)) return null;
        RectF src = new RectF(cropRect);
        // Mapping the frame through the inverse matrix gives its rectangle in bitmap pixels.
        inverse.mapRect(src);
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        // Rounded edges are clamped to the bitmap. A non-invertible matrix or a region of zero or
        // negative size returns null.
        int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
        if (width <= 0 || height <= 0) return null;
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
