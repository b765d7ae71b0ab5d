/*
 * Full-screen activity that shows a web page in a WebView with a title bar and close icon. The URL
 * and title come from intent extras; a missing URL falls back to the privacy URL in the SDK config
 * and then to the current server URL, and a missing title falls back to a string resource.
 * launchedWithContent, set from those extras, chooses how closeView leaves: back to the caller
 * with a reverse animation, or on to MainView. onDestroy detaches and destroys the WebView.
 */
package com.norvovex.sdk.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import auth.MessageBuilder;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.network.NetworkManager;

import account.ui.SdkViewLauncher;

import app.executor.StringUtil;

import app.ui.PolicyBackCallback;
import app.ui.PolicyClickListener;

public class PolicyView extends ComponentActivity {

    public static final int NO_FLAGS = 0;

    public boolean launchedWithContent;
    public android.webkit.WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new PolicyBackCallback(this));
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (wic != null) {
            wic.hide(WindowInsetsCompat.Type.systemBars());
            wic.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.hf_layout_webview);
        webView = findViewById(R.id.webview_center);
        webView.setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        String urlExtra = intent != null ? intent.getStringExtra(StringDecoder.decrypt("", "")) : null;
        String titleExtra = intent != null ? intent.getStringExtra(StringDecoder.decrypt("", "")) : null;
        // True when either extra is non-blank, so a caller that supplied only a title still counts
        // as launched with content.
        launchedWithContent = !StringUtil.isBlank(titleExtra) || !StringUtil.isBlank(urlExtra);
        findViewById(R.id.close_img).setOnClickListener(new PolicyClickListener(this));
        TextView titleTxt = findViewById(R.id.title_txt);
        if (!StringUtil.isBlank(titleExtra)) {
            titleTxt.setText(titleExtra);
        } else {
            titleTxt.setText(R.string.hf_txt_term_tip);
        }
        WebSettings webSettings = webView.getSettings();
        // Allows file and content access, DOM storage and the database. Wide viewport with
        // overview mode fits the page to the screen width, zoom is off, and LOAD_NO_CACHE fetches
        // the page again on each load.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Third-party cookies are accepted only for this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // Order of choice: the intent URL, then the config's privacy URL, then the current server
        // URL. With no extra and a blank config URL, the server URL is loaded.
        String privacyUrl = StringUtil.isBlank(urlExtra)
                ?
                HFSdk.getInstance().getSdkConfig().getPrivacyUrl() : urlExtra;
                if (StringUtil.isBlank(privacyUrl)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(NetworkManager.getInstance().getCurrentUrl());
                    privacyUrl = MessageBuilder.buildMessage("", "", sb);
                }
                webView.loadUrl(privacyUrl);
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public final void closeView() {
        if (launchedWithContent) {
            finish();
            // overridePendingTransition must follow finish() directly to replace the default exit
            // animation.
            overridePendingTransition(R.anim.hf_anim_back_open, R.anim.hf_anim_back_close);
        } else {
            // Without extras this screen was reached from the SDK's own flow, so closing it opens
            // MainView before finishing.
            SdkViewLauncher.startScreen(this, MainView.class, true);
            finish();
        }
    }
}
