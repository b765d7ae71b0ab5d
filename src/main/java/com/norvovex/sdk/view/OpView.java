/*
 * Full-screen activity that lists the available payment option images, one table row each, taken
 * from PaymentManager.getAvailableMethods(), and finishes at once when that list is empty. Each
 * image is loaded with Glide from a URL built from NetworkManager's current URL plus the option's
 * type. Clicks on an image go to OpViewCloseListener and clicks on the close icon go to
 * OpViewExitListener. When the activity really finishes, onDestroy records an analytics event and
 * cancels the payment, unless skipCleanup or keepAlive has been set to true first.
 */
package com.norvovex.sdk.view;

import app.analytics.AnalyticsManager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.activity.ComponentActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import auth.MessageBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.network.NetworkManager;

import payment.PaymentManager;

import app.executor.LogConstants;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

import app.ui.NoopBackCallback;
import app.ui.OpViewCloseListener;
import app.ui.OpViewExitListener;

public class OpView extends ComponentActivity {

    public static final int NO_FLAGS = 0;

    /**
     * If either flag is true when the finishing activity is destroyed, the analytics event and the
     * payment cancellation in onDestroy are both skipped.
     */
    public boolean skipCleanup = false;
    public boolean keepAlive = false;

    /**
     * Uses the display metrics of the activity that ActivityTracker reports as current, or this
     * activity's own metrics if none is tracked; the int cast truncates, so 25 dp at density 2.75
     * gives 68.75 and becomes 68 px.
     */
    public final int dpToPx(float dp) {
        Context context = ActivityTracker.getInstance().getCurrentActivity();
        return (int) (context != null
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        context.getResources().getDisplayMetrics())
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        getResources().getDisplayMetrics()));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new NoopBackCallback());
        // Lets the layout draw behind the system bars, which are hidden next; a swipe shows them
        // for a moment, then they hide again.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (wic != null) {
            wic.hide(WindowInsetsCompat.Type.systemBars());
            wic.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        // Display cutouts only exist from API 28, so the short-edges mode is set only there,
        // letting the content extend into the notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        int[] enabledOpTypes = PaymentManager.getInstance().getAvailableMethods();
        if (enabledOpTypes.length > 0) {
            setContentView(R.layout.hf_layout_op);
            findViewById(R.id.close_img).setOnClickListener(new OpViewExitListener(this));
            TableLayout tbll = findViewById(R.id.head_layout);
            if (enabledOpTypes.length > 0) {
                // Each option gets its own row with an 8 dp bottom margin and a single image whose
                // view id is the option's type value, so the clicked view carries its type.
                for (int opType : enabledOpTypes) {
                    TableRow row = new TableRow(this);
                    TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.bottomMargin = dpToPx(8);
                    row.setLayoutParams(rowParams);
                    tbll.addView(row);
                    ImageView imageView = new ImageView(this);
                    imageView.setId(opType);
                    TableRow.LayoutParams imgLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    imgLayoutParams.leftMargin = dpToPx(25);
                    imageView.setLayoutParams(imgLayoutParams);
                    imgLayoutParams.width = dpToPx(235);
                    imgLayoutParams.height = dpToPx(60);
                    // The size is written into the params object after it was first set, so it is
                    // applied again to give the 235 x 60 dp size.
                    imageView.setLayoutParams(imgLayoutParams);
                    String baseUrl = NetworkManager.getInstance().getCurrentUrl();
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(baseUrl);
                    urlBuilder.append(StringDecoder.decrypt("", ""));
                    // The type is appended in decimal, so type 12 ends the URL with "12".
                    urlBuilder.append(opType);
                    String imgUrl = MessageBuilder.buildMessage("", "", urlBuilder);
                    // Type 88 image URL also carries the app id
                    if (opType == 88) {
                        // Builds a new URL from the base rather than extending imgUrl, so for this
                        // type the generic URL from above is replaced.
                        StringBuilder logoUrlBuilder = new StringBuilder();
                        logoUrlBuilder.append(baseUrl);
                        logoUrlBuilder.append(StringDecoder.decrypt("", ""))
                                .append(opType)
                                .append(StringDecoder.decrypt("", ""))
                                .append(HFSdk.getInstance().getSdkConfig().getAppId());
                        imgUrl = MessageBuilder.buildMessage("", "", logoUrlBuilder);
                    }
                    // The loading icon serves as the placeholder, the error image and the fallback
                    // when no request is made.
                    int placeholderResId = R.drawable.hf_icon_loading;
                    // A blank URL logs a warning and shows the icon without starting any network
                    // request.
                    if (StringUtil.isBlank(imgUrl)) {
                        SdkLogger.log(LogLevel.WARN, LogConstants.TAG, StringDecoder.decrypt("", ""));
                        if (placeholderResId != 0) {
                            imageView.setImageResource(placeholderResId);
                        } else {
                            imageView.setImageResource(R.drawable.hf_icon_loading);
                        }
                    } else {
                        try {
                            // DiskCacheStrategy.ALL keeps both the downloaded data and the resized
                            // result on disk, and the memory cache stays on, so reopening the
                            // screen reuses the images.
                            RequestOptions requestOptions = new RequestOptions().placeholder(placeholderResId != 0 ? placeholderResId : R.drawable.hf_icon_loading).error(placeholderResId != 0 ? placeholderResId : R.drawable.hf_icon_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
                            // Glide.with(this) binds the request to this activity's lifecycle, so
                            // a load still running is cleared when the activity is destroyed.
                            Glide.with((Context) this).load(imgUrl).apply(requestOptions).into(imageView);
                        } catch (Exception e) {
                            // Only exceptions thrown while building the request land here; a
                            // failed download shows the error drawable instead.
                            SdkLogger.logError(LogConstants.TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), imgUrl), e);
                            if (placeholderResId != 0) {
                                imageView.setImageResource(placeholderResId);
                            } else {
                                imageView.setImageResource(R.drawable.hf_icon_loading);
                            }
                        }
                    }
                    imageView.setOnClickListener(new OpViewCloseListener(this));
                    // The image goes into the row only after the row has been added to the table,
                    // so the row's layout params are already in place.
                    row.addView(imageView);
                }
            }
        } else {
            // With no options there is nothing to show, so the activity closes before any content
            // view is set.
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // isFinishing() is false when the activity is destroyed for a configuration change, so
        // rotating the screen does not cancel the payment. The cleanup runs before
        // super.onDestroy().
        if (isFinishing() && !skipCleanup && !keepAlive) {
            AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), null);
            PaymentManager.getInstance().cancelPayment(StringDecoder.decrypt("", ""));
        }
        super.onDestroy();
    }
}
