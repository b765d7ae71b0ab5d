/*
 * Opens the SDK's WebView activity and reports an SSL error to its web view client, checking that
 * the client cancels the load and does not proceed.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.SslErrorHandler;

import com.norvovex.sdk.view.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPayPageTest {

    @Test
    public void aPaymentPageWhoseCertificateFailsIsNotLoaded() {
        WebView page = Robolectric.buildActivity(WebView.class).setup().get();
        StringBuilder answers = new StringBuilder();
        // Records each answer the client gives, so calling proceed, cancel or both shows up in the
        // string.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed");
            }

            @Override
            public void cancel() {
                answers.append("cancel");
            }
        };
        // The SslError argument is null, and only the handler's answer is checked.
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, handler, null);
        GameRun.runUntil(() -> true);
        assertEquals("cancel", answers.toString());
    }
}
