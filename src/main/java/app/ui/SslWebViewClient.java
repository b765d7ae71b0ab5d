/*
 * WebView client for the payment page that cancels every SSL error and watches each navigation. A
 * URL containing one marker reports payment success and another reports a payment error; either
 * one sets the view's paymentFinished flag and finishes the view. URLs with one of two accepted
 * prefixes load in the same WebView. Anything else is sent as an intent to an external app, with a
 * toast when no app can handle it.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.view.WebView;

import app.executor.StringUtil;
import payment.PaymentManager;

public final class SslWebViewClient extends WebViewClient {
    public final WebView activity;
    public final WebView webView;

    public SslWebViewClient(WebView webView, WebView activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public final void onReceivedSslError(android.webkit.WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        // A page whose certificate fails is not loaded
        sslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // The success check runs first, so a URL containing both markers counts as a success.
        if (url.contains(StringUtil.decodeReversed(StringDecoder.decrypt("", "")))) {
            // As in the close listener, paymentFinished is set before the notification and
            // finish() on every result path.
            this.webView.paymentFinished = true;
            PaymentManager.getInstance().notifyPaymentSuccess();
            this.webView.finish();
        } else {
            if (url.contains(StringUtil.decodeReversed(StringDecoder.decrypt("", "")))) {
                SdkException paymentError = SdkException.create(SdkException.ErrorCode.PAYMENT_ERROR, StringDecoder.decrypt("", ""));
                this.webView.paymentFinished = true;
                PaymentManager.getInstance().notifyPaymentFail(paymentError);
                this.webView.finish();
            } else {
                // startsWith means an accepted prefix must appear at the very start of the URL. A
                // prefix found later in the URL still sends it to an external app.
                if (!url.startsWith(StringUtil.decodeReversed(StringDecoder.decrypt("", ""))) && !url.startsWith(StringUtil.decodeReversed(StringDecoder.decrypt("", "")))) {
                    // Other schemes are handed to an external app
                    Intent intent = new Intent(StringDecoder.decrypt("", ""), Uri.parse(url));
                    intent.addFlags(268435456);
                    try {
                        this.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toaster.showLong(R.string.hf_txt_tip_no_app);
                    }
                    // Returning true stops the WebView from loading this URL itself, whether or
                    // not an external app was found.
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        }
        return true;
    }
}
