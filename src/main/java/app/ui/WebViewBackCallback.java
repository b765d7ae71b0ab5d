/*
 * On back press it marks the WebView activity keepAlive, tells PaymentManager the payment was
 * closed and finishes the activity. This is the same close sequence OpViewExitListener runs,
 * without its analytics event.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.view.WebView;

import payment.PaymentManager;

// WebView handleOnBackPressed: BACK 시 결제 취소 알림 + finish.
public final class WebViewBackCallback extends OnBackPressedCallback {
    public final WebView webView;
    public WebViewBackCallback(WebView v) { super(true); this.webView = v; }
    @Override public void handleOnBackPressed() {
        WebView activity = this.webView;
        int REQUEST_ID = WebView.REQUEST_ID;
        activity.keepAlive = true;
        PaymentManager.getInstance().notifyPaymentClosed();
        activity.finish();
    }
}
