/*
 * Payment page that loads the URL passed in its starting intent, with JavaScript and DOM storage
 * enabled. SslWebViewClient receives this activity. On destroy, PaymentManager is told the payment
 * was closed unless paymentFinished or keepAlive was set, and the web view is released.
 */
package com.norvovex.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;

import app.executor.StringUtil;
import app.ui.SslWebViewClient;
import app.ui.WebViewBackCallback;
import app.ui.WebViewCloseListener;
import payment.PaymentManager;

/**
 * 网页支付页：打开 PaymentRequest 传入的支付地址，由 SslWebViewClient 判定支付结果
 */
public class WebView extends ComponentActivity {
  public static final int REQUEST_ID = 0;

  public boolean paymentFinished;

  public boolean keepAlive;

  /**
   * Fully qualified because this class is itself named WebView.
   */
  public android.webkit.WebView webView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getOnBackPressedDispatcher().addCallback(this, new WebViewBackCallback(this));
    setContentView(R.layout.hf_layout_pay_webview);
    webView = findViewById(R.id.webview_pay);
    findViewById(R.id.close_img).setOnClickListener(new WebViewCloseListener(this));
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webView.setWebViewClient(new SslWebViewClient(this, this));
    Intent intent = getIntent();
    // A missing intent or extra leaves url null; nothing is loaded when StringUtil.isBlank rejects
    // it.
    String url = intent != null ? intent.getStringExtra(StringDecoder.decrypt("", "")) : null;
    if (!StringUtil.isBlank(url)) {
      webView.loadUrl(url);
    }
  }

  @Override
  public final void onDestroy() {
    // The close notice is sent only when neither flag is set, so a finished or deliberately kept
    // payment does not report a close.
    if (!paymentFinished && !keepAlive) {
      PaymentManager.getInstance().notifyPaymentClosed();
    }
    if (webView != null) {
      // The web view is destroyed and cleared before super.onDestroy.
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }
}
