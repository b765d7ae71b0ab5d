/*
 * Captures the account-save popup as an image. It draws the root layout into an ARGB bitmap,
 * writes it as a quality-100 JPEG into the cache directory under AccountSaveView.cacheFileName,
 * then frees the bitmap. On failure it shows a debug toast and switches the view to its close
 * state. On success, Android 10 and later save to the gallery, show a tip and schedule
 * AccountSaveFinisher 3 seconds later; older versions launch saveLauncher instead. It updates
 * views directly, so it has to run on the main thread.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import app.executor.ThreadHelper;
import com.hjq.toast.Toaster;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.view.AccountSaveView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ScreenshotRunnable implements Runnable {
    public final AccountSaveView view;

    public ScreenshotRunnable(AccountSaveView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // 获取根布局
        LinearLayout guestPopupRoot = view.findViewById(R.id.guestpopup_root);

        // 获取根布局的尺寸
        int width = guestPopupRoot.getWidth();
        int height = guestPopupRoot.getHeight();

        // 如果宽高为0，使用屏幕尺寸
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }

        // 创建Bitmap
        view.screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 绘制根布局
        Canvas canvas = new Canvas(view.screenshot);
        guestPopupRoot.draw(canvas);

        // 保存截图到缓存目录
        boolean success = false;
        if (view.screenshot != null && !view.screenshot.isRecycled()) {
            File screenshotFile = new File(view.getCacheDir(), AccountSaveView.cacheFileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(screenshotFile);
                // success comes from compress(), so a false return without any exception also
                // counts as failure.
                success = view.screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (IOException e) {
                Toaster.debugShow(e.getLocalizedMessage());
            } finally {
                // Errors from flush or close are swallowed and leave success as it was.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        // 回收 Bitmap
        if (view.screenshot != null && !view.screenshot.isRecycled()) {
            view.screenshot.recycle();
            view.screenshot = null;
        }

        if (!success) {
            Toaster.debugShow(StringDecoder.decrypt("", ""));
            view.showCloseState();
            return;
        }

        // 如果Android版本大于等于10，调用保存到相册方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.saveToGallery();
            // 更新提示文本和状态
            view.tipText.setVisibility(View.VISIBLE);
            view.tipButton.setVisibility(View.GONE);
            view.tipText.setText(R.string.hf_txt_account_save_tip);
            view.setTextColorRes(view.tipText, R.color.hf_color_playgame);

            // 创建Runnable并延迟3秒后更新状态
            AccountSaveFinisher finisher = new AccountSaveFinisher(view);
            // Posted on the shared main-thread handler, so the finisher runs on the main thread
            // after 3000 ms.
            ThreadHelper.mainHandler.postDelayed(finisher, 3000L);
        } else {
            // Android 10 以下通过 saveLauncher 启动保存，名称为当前用户 ID 加后缀
            String userId = UserStore.getInstance().currentUserId;
            // A null ID becomes empty, because string concatenation would otherwise insert the
            // text "null" into the name.
            if (userId == null) {
                userId = "";
            }
            view.saveLauncher.launch(userId + StringDecoder.decrypt("", ""));
        }
    }
}
