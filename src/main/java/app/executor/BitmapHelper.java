/*
 * Produces a downscaled, orientation-corrected JPEG copy of an image behind a content Uri and
 * returns its path in the app cache. saveScaledImage reads the bounds, decodes with a power-of-two
 * sample size, then calls correctOrientation, which hands 90, 180 and 270 degree EXIF cases to
 * rotateBitmap. After an exact resize it lowers JPEG quality step by step toward a byte limit.
 * rotateBitmap recycles its input whenever it returns a new bitmap, so callers keep only the
 * returned reference.
 */
package app.executor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩放工具
 */
public abstract class BitmapHelper {

    public static final String tag = StringDecoder.decrypt("", "");

    /**
     * 缩放图片到指定边长
     * @param context 上下文
     * @param imageUri 原图Uri
     * @param maxEdge 最大边长
     * @param maxSize 最大文件大小（字节）
     * @return 缩放后的图片路径，失败返回null
     */
    public static String saveScaledImage(Context context, Uri imageUri, int maxEdge, int maxSize) {
        // A null Uri, a null stream or any later failure all end with a null result.
        if (imageUri == null) return null;
        InputStream inputStream = null;
        try {
            // 第一次：获取图片尺寸（不加载到内存）
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only decode fills outWidth and outHeight without allocating pixels; it
            // consumes the stream, so the stream is reopened for the real decode.
            options.inJustDecodeBounds = true;
            inputStream = context.getContentResolver().openInputStream(imageUri);
            if (inputStream == null) return null;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // 计算缩放比例
            int maxDimension = Math.max(originalWidth, originalHeight);
            // Scale never exceeds 1, so small images are not enlarged. Example: 4000x3000 with
            // maxEdge 1280 gives 0.32 and a 1280x960 target; 1000x800 keeps scale 1.
            float scale = (float) Math.min(maxDimension, maxEdge) / maxDimension;

            int targetWidth = Math.round(originalWidth * scale);
            int targetHeight = Math.round(originalHeight * scale);

            // 计算 inSampleSize
            options.inJustDecodeBounds = false;
            int sampleSize = 1;
            // For 4000x3000 to 1280x960 the halves are 1500 and 2000. At sample 1 both reach the
            // target, so it doubles to 2. At 2 the half height 750 is below 960, so decoding uses
            // sample 2, giving 2000x1500 for the exact resize below.
            if (options.outHeight > targetHeight || options.outWidth > targetWidth) {
                int halfHeight = options.outHeight / 2;
                int halfWidth = options.outWidth / 2;

                while ((halfHeight / sampleSize) >= targetHeight
                        && (halfWidth / sampleSize) >= targetWidth) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;

            // 第二次：按缩放比例加载
            inputStream = context.getContentResolver().openInputStream(imageUri);
            if (inputStream == null) return null;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            if (bitmap == null) return null;

            // 校正旋转
            bitmap = correctOrientation(context, bitmap, imageUri);
            // The orientation check compares landscape shape before and after correctOrientation.
            // Squares are excluded because a turn cannot change their shape.
            if ((bitmap.getWidth() > bitmap.getHeight()) != (originalWidth > originalHeight) && originalWidth != originalHeight) {
                // Turned by 90 or 270 degrees: the target turns with it
                int turnedWidth = targetHeight;
                targetHeight = targetWidth;
                targetWidth = turnedWidth;
            }

            // 精确缩放
            if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
                // The sampled bitmap is freed only once a distinct scaled copy exists.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                if (scaledBitmap != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = scaledBitmap;
            }

            // 保存到文件
            File cacheDir = context.getExternalCacheDir();
            // The internal cache is used when there is no external cache. The current millisecond
            // time in the name keeps calls apart.
            if (cacheDir == null) cacheDir = context.getCacheDir();
            File outputFile = new File(cacheDir, StringDecoder.decrypt("", "") + System.currentTimeMillis() + StringDecoder.decrypt("", ""));
            // 二次压缩：循环降低质量直到文件大小达标
            int quality;
            // A missing config, or any exception while reading it, gives a starting quality of 80.
            try {
                HFSdkConfig config = HFSdk.getInstance().getSdkConfig();
                if (config != null) {
                    quality = config.getPhotoQuality();
                } else {
                    quality = 80;
                }
            } catch (Exception e) {
                quality = 80;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // Each pass re-encodes into the reset buffer at 10 lower quality. It stops once the
            // size fits maxSize or quality is 10 or less. From 80 it stops at 10 at the latest,
            // and from 85 at 5. The file is written even if it is still too large.
            while (baos.size() > maxSize && quality > 10) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(baos.toByteArray());
                fos.flush();
            }
            baos.close();

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            return outputFile.getAbsolutePath();

        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, tag, StringDecoder.decrypt("", "") + e.getMessage());
            return null;
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) {}
            }
        }
    }

    public static Bitmap correctOrientation(Context context, Bitmap bitmap, Uri imageUri) {
        InputStream input = null;
        try {
            // A separate stream is opened for EXIF. On API 24 and later it is read from that
            // stream, and earlier versions read from imageUri.getPath().
            input = context.getContentResolver().openInputStream(imageUri);
            ExifInterface exif;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exif = new ExifInterface(input);
            } else {
                exif = new ExifInterface(imageUri.getPath());
            }

            int orientation = exif.getAttributeInt(StringDecoder.decrypt("", ""), ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotation values rotate. Every other value, including the normal
            // default, returns the same bitmap. On rotation, the bitmap passed in is recycled.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateBitmap(bitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateBitmap(bitmap, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateBitmap(bitmap, 270);
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            SdkLogger.log(LogLevel.WARN, tag, StringDecoder.decrypt("", "") + e.getMessage());
            return bitmap;
        } finally {
            if (input != null) {
                try { input.close(); } catch (IOException ignored) {}
            }
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 degree turn of a 200x100 bitmap yields 100x200. The source is recycled whenever a
        // new bitmap comes back.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotated;
    }
}
