/*
 * Background step of the crop screen. It takes the cropped bitmap, scales it so its longest side
 * fits the configured limit, JPEG-encodes it while lowering quality until it fits the size limit,
 * and writes it to a new file in the cache directory. Each outcome is posted to the UI thread: a
 * reset task when there is no bitmap, a retry task on I/O failure, and ImageCropSaveRunnable with
 * the file on success.
 */
package app.ui;

import android.graphics.Bitmap;

import auth.MessageBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.view.ImageCropView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCropRunnable implements Runnable {
    public final ImageCropView view;

    public ImageCropRunnable(ImageCropView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // 获取裁剪后的位图
        Bitmap croppedBitmap = this.view.cropImageView.getCroppedBitmap();
        if (croppedBitmap == null) {
            this.view.runOnUiThread(new CropResetTask(this));
            return;
        }

        // 从 SDK 配置读取参数（配置未设置时使用默认值）
        int maxWidth = 1024;
        // The defaults are a 1024 px longest side, 1,048,576 bytes and quality 80. A non-null
        // config replaces all three together.
        int maxSizeBytes = 1024 * 1024;
        int jpegQuality = 80;

        HFSdk sdk = HFSdk.getInstance();
        HFSdkConfig config = sdk.getSdkConfig();
        if (config != null) {
            maxWidth = config.getPhotoMaxWidth();
            maxSizeBytes = config.getPhotoMaxSizeBytes();
            jpegQuality = config.getPhotoQuality();
        }

        // 按最长边等比缩放，仅超出最大宽度时处理
        int origWidth = croppedBitmap.getWidth();
        int origHeight = croppedBitmap.getHeight();
        int longestSide = Math.max(origWidth, origHeight);
        if (longestSide > maxWidth) {
            // Example: a 3000x2000 image with a limit of 1024 gives a scale of about 0.3413, so
            // the result is 1024x683 (682.7 rounded). The aspect ratio is kept.
            float scale = (float) maxWidth / longestSide;
            int scaledWidth = Math.round(origWidth * scale);
            int scaledHeight = Math.round(origHeight * scale);
            Bitmap scaled = Bitmap.createScaledBitmap(croppedBitmap, scaledWidth, scaledHeight, true);
            // createScaledBitmap may return the source itself, so only a distinct result lets the
            // original be recycled.
            if (scaled != croppedBitmap) {
                croppedBitmap.recycle();
                croppedBitmap = scaled;
            }
        }

        // 获取外部缓存目录，不可用时使用内部缓存目录
        File cacheDir = this.view.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = this.view.getCacheDir();
        }

        // 创建输出文件
        String fileName = MessageBuilder.buildMessage("", "",
                new StringBuilder().append(StringDecoder.decrypt("", "")).append(System.currentTimeMillis()));
        File outputFile = new File(cacheDir, fileName);

        FileOutputStream fos = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();

            // 第一次压缩
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, byteArrayOutputStream);

            // 超出最大大小限制时循环压缩降低质量
            while (byteArrayOutputStream.size() > maxSizeBytes && jpegQuality > 10) {
                byteArrayOutputStream.reset();
                jpegQuality -= 10;
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, byteArrayOutputStream);
            }

            fos = new FileOutputStream(outputFile);
            fos.write(byteArrayOutputStream.toByteArray());
            fos.flush();
        } catch (IOException e) {
            // Only IOException leads to the retry task. The finally block still closes the streams
            // and recycles the bitmap before this returns.
            this.view.runOnUiThread(new CropRetryTask(this));
            return;
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { }
            }
            if (byteArrayOutputStream != null) {
                try { byteArrayOutputStream.close(); } catch (IOException e) { }
            }
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }
        }

        // 保存成功：在 UI 线程回调上传
        this.view.runOnUiThread(new ImageCropSaveRunnable(this, outputFile));
    }
}
