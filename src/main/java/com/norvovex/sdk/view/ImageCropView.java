/*
 * Shows a full-screen cropper for an image passed by Uri in the launching Intent and reports the
 * outcome to a select-photo callback registered under requestKey. onCreate hides the system bars,
 * reads the Uri and two keys from the Intent, and builds a frame that holds the crop view and a
 * bottom bar with cancel and OK buttons. It then decodes the image and corrects its orientation. A
 * missing Uri or an undecodable image goes through notifyError, which reports to the callback,
 * unregisters it and finishes. If the screen finishes while a callback is still registered,
 * onDestroy reports an error and unregisters it.
 */
package com.norvovex.sdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.SelectPhotoCallbackRegistry;
import com.norvovex.sdk.network.ErrorDispatcher;
import com.norvovex.sdk.ui.CropImageUI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.executor.BitmapHelper;
import app.executor.LogLevel;
import app.executor.SdkLogger;

import app.ui.ImageCropBackPressedCallback;
import app.ui.ImageCropLayoutListener;
import app.ui.ImageCropCancelListener;
import app.ui.ImageCropConfirmListener;

public class ImageCropView extends ComponentActivity {
  public static final String TAG = StringDecoder.decrypt("", "");
  public String callbackKey;
  public String requestKey;
  public Uri imageUri;
  public CropImageUI cropImageView;
  public boolean isHandled = false;

  /**
   * Deletes the named file if it exists. A missing file is a no-op, and any exception is
   * swallowed, so callers get no signal when deletion fails.
   */
  public static void deleteTempFile(final String fileName) {
    try {
      final File file = new File(fileName);
      if (file.exists()) file.delete();
    } catch (final Exception ignored) {
    }
  }

  /**
   * Logs the message and passes it to the registered callback as UNKNOWN_ERROR. The registry entry
   * is removed before finish(), so the onDestroy lookup that follows no longer finds this
   * callback.
   */
  public final void notifyError(final String message) {
    SdkLogger.log(LogLevel.DEBUG, TAG, message);
    final SelectPhotoCallbackRegistry selectPhotoCallbackRegistry = SelectPhotoCallbackRegistry.instance;
    final HFSdkCallbacks.SelectPhotoCallback callback = selectPhotoCallbackRegistry.getSelectPhotoCallback(requestKey);
    if (callback != null) {
      callback.onError(SdkException.create(SdkException.ErrorCode.UNKNOWN_ERROR, message));
    }
    selectPhotoCallbackRegistry.removeSelectPhotoCallback(requestKey);
    finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    /* fullscreen mode */
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    // Drawing edge to edge and hiding both status and navigation bars gives the crop view the
    // whole screen. With swipe-transient behavior, a swipe shows the bars only temporarily over
    // the content.
    WindowInsetsControllerCompat windowInsetsController =
      WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
    /* fully hide system bar */
    windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    /* set transient state */
    windowInsetsController.setSystemBarsBehavior(
      WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

    getOnBackPressedDispatcher().addCallback(this, new ImageCropBackPressedCallback(this));

    /* parse extra parameters */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // API 33 and later use the typed getParcelableExtra overload; older releases have only the
      // untyped one.
      imageUri = getIntent().getParcelableExtra(StringDecoder.decrypt("", ""), Uri.class);
    } else {
      imageUri = getIntent().getParcelableExtra(StringDecoder.decrypt("", ""));
    }
    callbackKey = getIntent().getStringExtra(StringDecoder.decrypt("", ""));
    requestKey = getIntent().getStringExtra(StringDecoder.decrypt("", ""));

    /* check parameter validity */
    if (imageUri == null) {
      // With no image there is nothing to crop, so the screen reports and finishes before any
      // layout is built, and cropImageView stays null on this path.
      notifyError(StringDecoder.decrypt("", ""));
      return;
    }

    /* configure interface layout */
    final FrameLayout rootLayout = new FrameLayout(this);
    rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.hf_color_crop_background));
    setContentView(rootLayout);
    /* add CropImageView to layout */
    cropImageView = new CropImageUI(this);
    rootLayout.addView(cropImageView, new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    /* add bottom action bar layout */
    final LinearLayout bottomBar = new LinearLayout(this);
    bottomBar.setOrientation(LinearLayout.HORIZONTAL);
    bottomBar.setBackgroundColor(ContextCompat.getColor(this, R.color.hf_color_crop_bottom_bar));
    // The bar height is 64 dp converted to pixels for this screen, for example 128 px at a density
    // of 2.0. Because the bar is added after the crop view, it is anchored to the bottom and drawn
    // on top of it.
    FrameLayout.LayoutParams bottomBarParams = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics()));
    bottomBarParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    rootLayout.addView(bottomBar, bottomBarParams);
    // listen to root layout bounds change
    rootLayout.addOnLayoutChangeListener(new ImageCropLayoutListener(this, rootLayout, bottomBar));
    /* add cancel button */
    final String cancel = getString(android.R.string.cancel);
    final TextView cancelButton = new TextView(this);
    cancelButton.setText(cancel);
    cancelButton.setTextColor(ContextCompat.getColor(this, R.color.hf_color_white));
    cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    cancelButton.setGravity(Gravity.CENTER);
    TypedValue outValue = new TypedValue();
    // The theme's touch-feedback background is applied only when the attribute resolves to a
    // resource id; otherwise the text button keeps no background.
    if (getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
      if (outValue.resourceId != 0) {
        cancelButton.setBackgroundResource(outValue.resourceId);
      }
    }
    cancelButton.setOnClickListener(new ImageCropCancelListener(this));
    // Width 0 with weight 1.0 on both buttons splits the bar evenly, for example 540 px each on a
    // 1080 px wide bar.
    bottomBar.addView(cancelButton, new LinearLayout.LayoutParams(
      0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    /* add OK button */
    final String ok = getString(android.R.string.ok);
    final TextView confirmButton = new TextView(this);
    confirmButton.setText(ok);
    confirmButton.setTextColor(ContextCompat.getColor(this, R.color.hf_color_white));
    confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    confirmButton.setGravity(Gravity.CENTER);
    outValue = new TypedValue();
    if (getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
      if (outValue.resourceId != 0) {
        confirmButton.setBackgroundResource(outValue.resourceId);
      }
    }
    confirmButton.setOnClickListener(new ImageCropConfirmListener(this));
    bottomBar.addView(confirmButton, new LinearLayout.LayoutParams(
      0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    /* load image and set to CropImageView */
    Bitmap bitmap = null;
    InputStream stream = null;
    try {
      // When the Uri cannot be opened, openInputStream throws FileNotFoundException, which is an
      // IOException. That exception is only logged here, and the null bitmap that remains leads to
      // notifyError below.
      stream = getContentResolver().openInputStream(imageUri);
      final Bitmap decoded = BitmapFactory.decodeStream(stream);
      // decodeStream returns null for data it cannot decode; orientation correction is then
      // skipped and bitmap stays null.
      if (decoded != null) {
        bitmap = BitmapHelper.correctOrientation(this, decoded, imageUri);
      }
    } catch (IOException e) {
      SdkLogger.log(LogLevel.DEBUG, BitmapHelper.tag, StringDecoder.decrypt("", "") + e.getMessage());
    } finally {
      // The stream is closed on both success and failure. An error while closing is ignored
      // because decoding has already finished either way.
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
    }
    // Runs whether or not loading threw: a decoded image goes to the crop view, and anything else
    // finishes the already-built screen through notifyError.
    if (bitmap != null) {
      cropImageView.setImageBitmap(bitmap);
    } else {
      notifyError(StringDecoder.decrypt("", ""));
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // isFinishing() is false when the activity is destroyed for a configuration change such as
    // rotation. In that case the callback stays registered, and it is resolved only when the
    // screen really ends.
    if (isFinishing()) {
      final SelectPhotoCallbackRegistry selectPhotoCallbackRegistry = SelectPhotoCallbackRegistry.instance;
      final HFSdkCallbacks.SelectPhotoCallback callback = selectPhotoCallbackRegistry.getSelectPhotoCallback(requestKey);
      if (callback != null) {
        ErrorDispatcher.reportError("", "", SdkException.ErrorCode.UNKNOWN_ERROR, callback);
      }
      selectPhotoCallbackRegistry.removeSelectPhotoCallback(requestKey);
    }
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Reapplies the fullscreen setup from onCreate each time the window regains focus, so the bars
    // are hidden again after another window has taken focus.
    if (hasFocus) {
      /* fullscreen mode */
      WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
      WindowInsetsControllerCompat windowInsetsController =
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
      /* fully hide system bar */
      windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
      /* set transient state */
      windowInsetsController.setSystemBarsBehavior(
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
  }
}
