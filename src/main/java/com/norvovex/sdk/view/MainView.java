/*
 * Runs the entry screen of the sign-in flow, with login, signup and quick-start buttons, up to
 * four platform login buttons, a support link and a terms checkbox whose state gates the other
 * actions. onCreate initialises the login handlers and sets the checkbox and back image from
 * whether a current user id exists. It then calls updateButtonStates, attaches listeners, and
 * shows each platform button only when LoginRegistry reports its platform available.
 * updateButtonStates recomputes every enabled state from the checkbox and the guest-account limit
 * without warning the user. isTermsChecked performs the same check but shows a toast when the box
 * is unchecked.
 */
package com.norvovex.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import auth.GoogleSignInHandler;
import auth.LoginHandler;
import auth.LoginRegistry;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.AppInfo;
import com.norvovex.sdk.manager.UserStore;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

import app.ui.MainBackToAccountHandler;
import app.ui.MainQuickRegisterListener;
import app.ui.MainRefreshClickListener;
import app.ui.MainToAccountClickListener;
import app.ui.MainToSignInClickListener;
import app.ui.MainToSignupClickListener;
import app.ui.MainViewClickListener;
import app.ui.MainViewClickableSpan;
import app.ui.MainViewLaunchListener;
import app.ui.MainViewOpenListener;
import app.ui.MainViewTapListener;
import app.ui.SupportMenuClickListener;

public class MainView extends ComponentActivity {
  public final static int REQUEST_ID = 0;

  /**
   * A layout without the checkbox counts as accepted. An unchecked box shows the terms tip as a
   * toast and returns false, so this is the check to use where a visible warning is wanted.
   */
  public final boolean isTermsChecked() {
    final CheckBox agreeCheckBox = findViewById(R.id.check_btn);
    if (agreeCheckBox == null) return true;
    if (!agreeCheckBox.isChecked()) {
      Toaster.show(R.string.hf_txt_terms_and_policy_tip);
      return false;
    }
    return true;
  }

  /**
   * Skips ids the layout does not contain instead of throwing.
   */
  public final void setButtonEnabled(final boolean enabled, final int buttonId) {
    final View button = findViewById(buttonId);
    if (button != null) button.setEnabled(enabled);
  }

  public final void updateButtonStates() {
    /* check if the number of signups has reached the maximum number */
    final int userCount = UserStore.getInstance().userIdList.size();
    // signUpLimited is true when at least one user exists and either no AppInfo is available or
    // the count has reached the multi-guest limit. For example, 0 users gives false, 2 users with
    // limit 3 gives false, 3 users with limit 3 gives true, and 1 user with null AppInfo gives
    // true.
    final AppInfo appInfo = HFSdk.getInstance().getSdkConfig().getSdkInfo();
    final boolean signUpLimited = userCount != 0 &&
      !(appInfo != null && userCount < appInfo.getEnableMultiGuestAccount());

    // The guest-limit notice is visible exactly when sign-up is limited.
    final View guestLimitView = findViewById(R.id.guest_limited);
    if (guestLimitView != null) {
      if (!signUpLimited) guestLimitView.setVisibility(View.GONE);
      else guestLimitView.setVisibility(View.VISIBLE);
    }

    /* update button state if terms checked (no warning here: the user has not acted yet) */
    final CheckBox agreeCheckBox = findViewById(R.id.check_btn);
    // A missing checkbox counts as accepted, matching isTermsChecked. In this branch login and
    // signup are enabled outright, and the first two platform buttons are enabled whenever their
    // view is found.
    if (agreeCheckBox == null || agreeCheckBox.isChecked()) {
      setButtonEnabled(true, R.id.login_button);
      setButtonEnabled(true, R.id.signup_button);
      // getIdentifier resolves the button by resource name at runtime and returns 0 when the
      // package has no such id, so each lookup is checked before findViewById.
      final int firstPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", "")
        , StringDecoder.decrypt("", ""), getPackageName());
      if (firstPlatformBtnId != 0) {
        final View firstPlatformBtn = findViewById(firstPlatformBtnId);
        if (firstPlatformBtn != null) firstPlatformBtn.setEnabled(true);
      }
      final int secondPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", "")
        , StringDecoder.decrypt("", ""), getPackageName());
      if (secondPlatformBtnId != 0) {
        final View secondPlatformBtn = findViewById(secondPlatformBtnId);
        if (secondPlatformBtn != null) secondPlatformBtn.setEnabled(true);
      }
      final int thirdPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", "")
        , StringDecoder.decrypt("", ""), getPackageName());
      if (thirdPlatformBtnId != 0) {
        final View thirdPlatformBtn = findViewById(thirdPlatformBtnId);
        // The third and fourth platform buttons are enabled only when LoginRegistry reports them
        // available, so a platform that onCreate hid is not switched back on.
        if (thirdPlatformBtn != null && LoginRegistry.getInstance().isAvailable(StringDecoder.decrypt("", "")))
          thirdPlatformBtn.setEnabled(true);
      }
      final int fourthPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", "")
        , StringDecoder.decrypt("", ""), getPackageName());
      if (fourthPlatformBtnId != 0) {
        final View fourthPlatformBtn = findViewById(fourthPlatformBtnId);
        if (fourthPlatformBtn != null && LoginRegistry.getInstance().isAvailable(StringDecoder.decrypt("", "")))
          fourthPlatformBtn.setEnabled(true);
      }
      // Quick start also needs room for another guest account, so it follows signUpLimited even
      // when the terms are accepted.
      if (!signUpLimited) setButtonEnabled(true, R.id.quickstart_button);
      else setButtonEnabled(false, R.id.quickstart_button);
    } else {
      // With the terms not accepted, every action is disabled, including quick start, whatever the
      // platform availability or guest limit.
      setButtonEnabled(false, R.id.login_button);
      setButtonEnabled(false, R.id.signup_button);
      final int firstPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", "")
        , StringDecoder.decrypt("", ""), getPackageName());
      if (firstPlatformBtnId != 0) {
        final View firstPlatformBtn = findViewById(firstPlatformBtnId);
        if (firstPlatformBtn != null) firstPlatformBtn.setEnabled(false);
      }
      final int secondPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", "")
        , StringDecoder.decrypt("", ""), getPackageName());
      if (secondPlatformBtnId != 0) {
        final View secondPlatformBtn = findViewById(secondPlatformBtnId);
        if (secondPlatformBtn != null) secondPlatformBtn.setEnabled(false);
      }
      final int thirdPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", "")
        , StringDecoder.decrypt("", ""), getPackageName());
      if (thirdPlatformBtnId != 0) {
        final View thirdPlatformBtn = findViewById(thirdPlatformBtnId);
        if (thirdPlatformBtn != null) thirdPlatformBtn.setEnabled(false);
      }
      final int fourthPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", "")
        , StringDecoder.decrypt("", ""), getPackageName());
      if (fourthPlatformBtnId != 0) {
        final View fourthPlatformBtn = findViewById(fourthPlatformBtnId);
        if (fourthPlatformBtn != null) fourthPlatformBtn.setEnabled(false);
      }
      setButtonEnabled(false, R.id.quickstart_button);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    for (final LoginHandler handler : LoginRegistry.getInstance().handlers.values()) {
        try {
          handler.getClass();
        } catch (Exception e) {
          SdkLogger.log(LogLevel.DEBUG, LoginRegistry.TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder()
            .append(StringDecoder.decrypt("", ""))
            .append(StringDecoder.decrypt("", ""))
            .append(StringDecoder.decrypt("", ""))));
        }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hf_layout_main);
    // Each handler is cast to the imported sign-in handler type and given this activity for
    // credential-manager setup. A handler of any other type throws ClassCastException, and that
    // exception, like any error from the setup itself, is logged and skipped without stopping the
    // loop.
    for (final LoginHandler handler : LoginRegistry.getInstance().handlers.values()) {
        try {
          ((GoogleSignInHandler) handler).initCredentialManager(this);
        } catch (Throwable e) {
          SdkLogger.log(LogLevel.DEBUG, LoginRegistry.TAG, StringDecoder.decrypt("", "")
                + StringDecoder.decrypt("", "")
                + StringDecoder.decrypt("", "")
                + e.getMessage());
        }
    }
    final View agreeCheckBox = findViewById(R.id.check_btn);
    final View btnBack = findViewById(R.id.back_img);
    final String currentUserId = UserStore.getInstance().currentUserId;
    // A null id is turned into an empty string before the blank check. A non-blank id means a user
    // is already signed in: the checkbox is locked and the back image leads to the account screen.
    // Otherwise the checkbox stays editable and the back image is hidden.
    if (!StringUtil.isBlank(currentUserId == null ? "" : currentUserId)) {
      if (agreeCheckBox != null) agreeCheckBox.setEnabled(false);
      if (btnBack != null) {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new MainToAccountClickListener(this));
      }
    } else {
      if (agreeCheckBox != null) agreeCheckBox.setEnabled(true);
      if (btnBack != null) btnBack.setVisibility(View.GONE);
    }
    if (agreeCheckBox != null) agreeCheckBox.setOnClickListener(new MainRefreshClickListener(this));
    // Runs after the checkbox state is set, so the action buttons start out matching it.
    updateButtonStates();
    final View btnLogin = findViewById(R.id.login_button);
    if (btnLogin != null) btnLogin.setOnClickListener(new MainToSignInClickListener(this));
    final View btnSignup = findViewById(R.id.signup_button);
    if (btnSignup != null) btnSignup.setOnClickListener(new MainToSignupClickListener(this));
    final View btnStart = findViewById(R.id.quickstart_button);
    if (btnStart != null) btnStart.setOnClickListener(new MainQuickRegisterListener(this));

    /* register third-party platform login service */
    final int firstPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", ""),
      StringDecoder.decrypt("", ""), getPackageName());
    // Each platform button is hidden when its platform is unavailable, and otherwise shown with
    // its own listener. A missing resource id or view leaves the layout as it is.
    if (firstPlatformBtnId != 0) {
      final View firstPlatformBtn = findViewById(firstPlatformBtnId);
      if (firstPlatformBtn != null) {
        if (!LoginRegistry.getInstance().isAvailable(StringDecoder.decrypt("", ""))) firstPlatformBtn.setVisibility(View.GONE);
        else {
          firstPlatformBtn.setVisibility(View.VISIBLE);
          firstPlatformBtn.setOnClickListener(new MainViewOpenListener(this));
        }
      }
    }

    final int secondPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", ""),
      StringDecoder.decrypt("", ""), getPackageName());
    if (secondPlatformBtnId != 0) {
      final View secondPlatformBtn = findViewById(secondPlatformBtnId);
      if (secondPlatformBtn != null) {
        if (!LoginRegistry.getInstance().isAvailable(StringDecoder.decrypt("", ""))) secondPlatformBtn.setVisibility(View.GONE);
        else {
          secondPlatformBtn.setVisibility(View.VISIBLE);
          secondPlatformBtn.setOnClickListener(new MainViewLaunchListener(this));
        }
      }
    }

    final int thirdPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", ""),
      StringDecoder.decrypt("", ""), getPackageName());
    if (thirdPlatformBtnId != 0) {
      final View thirdPlatformBtn = findViewById(thirdPlatformBtnId);
      if (thirdPlatformBtn != null) {
        if (!LoginRegistry.getInstance().isAvailable(StringDecoder.decrypt("", ""))) thirdPlatformBtn.setVisibility(View.GONE);
        else {
          thirdPlatformBtn.setVisibility(View.VISIBLE);
          thirdPlatformBtn.setOnClickListener(new MainViewTapListener(this));
        }
      }
    }

    final int fourthPlatformBtnId = getResources().getIdentifier(StringDecoder.decrypt("", ""),
      StringDecoder.decrypt("", ""), getPackageName());
    if (fourthPlatformBtnId != 0) {
      final View fourthPlatformBtn = findViewById(fourthPlatformBtnId);
      if (fourthPlatformBtn != null) {
        if (!LoginRegistry.getInstance().isAvailable(StringDecoder.decrypt("", ""))) fourthPlatformBtn.setVisibility(View.GONE);
        else {
          fourthPlatformBtn.setVisibility(View.VISIBLE);
          fourthPlatformBtn.setOnClickListener(new MainViewClickListener(this));
        }
      }
    }

    final View supportView = findViewById(R.id.support_txt);
    if (supportView != null) {
      // Support mail disabled in the SDK config hides the support text; otherwise a tap opens the
      // support menu.
      if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable())
        supportView.setVisibility(View.GONE);
      else supportView.setOnClickListener(new SupportMenuClickListener());
    }
    final TextView termsTextView = findViewById(R.id.check_txt);
    if (termsTextView != null) {
      final String linkStart = StringDecoder.decrypt("", "");
      final String linkEnd = StringDecoder.decrypt("", "");
      final String fullText = getString(R.string.hf_txt_terms_and_policy);
      final int startIndex = fullText.indexOf(linkStart);
      final int endIndex = fullText.indexOf(linkEnd);
      // The link is the text between a start marker and an end marker. Both must be found, with
      // the start first; otherwise the full string is shown unchanged and lineStart and lineEnd
      // stay 0, so no span is set.
      final boolean hasValidLink = startIndex != -1 && endIndex != -1 && startIndex < endIndex;
      String displayText = fullText;
      int lineStart = 0, lineEnd = 0;
      // The markers are cut out of the text. For example, if startIndex is 10, the start marker is
      // 1 character long and endIndex is 16, beginText has 10 characters and linkedText holds the
      // 5 characters at 11 to 15. The span then covers 10 to 15 of the joined text.
      if (hasValidLink) {
        final String beginText = fullText.substring(0, startIndex);
        final String linkedText = fullText.substring(startIndex + linkStart.length(), endIndex);
        final String endText = fullText.substring(endIndex + linkEnd.length());
        displayText = beginText + linkedText + endText;
        lineStart = beginText.length();
        lineEnd = lineStart + linkedText.length();
      }
      final SpannableString spannable = new SpannableString(displayText);
      // Empty link text leaves lineStart equal to lineEnd, so no span is added. The upper-bound
      // check keeps setSpan within the text, since an out-of-range index would make it throw.
      if (lineStart < lineEnd && lineEnd <= displayText.length()) {
        final ClickableSpan agreeSpan = new MainViewClickableSpan(this, hasValidLink);
        spannable.setSpan(agreeSpan, lineStart, lineEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }
      // The transparent highlight removes the colored flash when the link is tapped.
      // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
      termsTextView.setHighlightColor(getResources().getColor(android.R.color.transparent, getTheme()));
      termsTextView.setText(spannable);
      termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /* handle system back action */
    this.getOnBackPressedDispatcher().addCallback(this, new MainBackToAccountHandler(this));
  }
}
