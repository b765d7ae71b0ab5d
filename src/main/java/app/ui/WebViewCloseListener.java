/*
 * Close-button handler for the payment WebView. It marks the payment flow finished, tells
 * PaymentManager that the payment page was closed and finishes the view.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.WebView;

import payment.PaymentManager;

public final class WebViewCloseListener implements View.OnClickListener {
    public final WebView webView;

    public WebViewCloseListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        // The flag is set before finish(), so the closing view sees the flow as already settled.
        this.webView.paymentFinished = true;
        PaymentManager.getInstance().notifyPaymentClosed();
        this.webView.finish();
    }
}
