/*
 * Account screen for the signed-in user. onCreate wires the support link, play, bind,
 * reset-password and logout listeners, and builds an AccountPopup backed by an AccountListAdapter.
 * It then calls loadUserInfo, which fills in the display name and shows either the bind or the
 * reset-password button. With no current user it opens MainView and finishes instead. setExpanded
 * keeps isExpanded, the arrow icon and the account row background in step, and shows the popup
 * when expanding.
 */
package com.norvovex.sdk.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.manager.UserStore;

import account.ui.SdkViewLauncher;
import account.ui.AccountPopup;
import account.ui.AccountListAdapter;

import app.ui.NoopBackPressCallback;
import app.ui.SupportLinkClickListener;
import app.ui.AccountRequestClickListener;
import app.ui.AccountToggleListener;
import app.ui.AccountToConnectClickListener;
import app.ui.AccountToChangePassClickListener;
import app.ui.AccountToMainClickListener;

public class AccountView extends ComponentActivity {

    public ImageView arrowView;
    public RelativeLayout accountLayout;
    public AccountPopup popupWindow;
    /**
     * Tracks whether the dropdown is open; the code here changes it only through setExpanded.
     */
    public boolean isExpanded = false;

    /**
     * A status of 0 or 1 shows the bind button and hides reset-password; any other value does the
     * reverse. For example, status 2 shows only reset-password.
     */
    public final void loadUserInfo() {
        UserInfo info = UserStore.getInstance().getCurrentUser();
        if (info == null) {
            // With no current user, MainView is launched and this screen finishes, returning
            // before any view is filled.
            SdkViewLauncher.startScreen(this, MainView.class, true);
            finish();
            return;
        }
        String showName = info.getShowName();
        int status = info.getUserStatus();

        if (status == 0 || status == 1) {
            findViewById(R.id.bind_button).setVisibility(View.VISIBLE);
            findViewById(R.id.reset_pwd_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bind_button).setVisibility(View.GONE);
            findViewById(R.id.reset_pwd_button).setVisibility(View.VISIBLE);
        }

        TextView userName = findViewById(R.id.user_name);
        userName.setText(showName);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System back is handed to NoopBackPressCallback for as long as this activity lives.
        getOnBackPressedDispatcher().addCallback(this, new NoopBackPressCallback());

        setContentView(R.layout.hf_layout_accountlist);

        arrowView = findViewById(R.id.arrow_down);

        if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new SupportLinkClickListener());
        }

        findViewById(R.id.play_button).setOnClickListener(new AccountRequestClickListener(this));

        accountLayout = findViewById(R.id.account_layout);

        accountLayout.setOnClickListener(new AccountToggleListener(this));

        findViewById(R.id.bind_button).setOnClickListener(new AccountToConnectClickListener(this));

        findViewById(R.id.reset_pwd_button).setOnClickListener(new AccountToChangePassClickListener(this));

        findViewById(R.id.logout_button).setOnClickListener(new AccountToMainClickListener(this));

        TextView textView = findViewById(R.id.logout_button);
        // setFlags replaces the paint's entire flag set with only the underline flag, rather than
        // adding to the existing flags.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The same adapter is stored on the popup and set on its list view. The popup also gets a
        // back-reference to this activity. All of this must be done before setExpanded can show
        // the popup.
        AccountListAdapter adapter = new AccountListAdapter(this);
        popupWindow = new AccountPopup(this);
        popupWindow.adapter = adapter;
        popupWindow.listView.setAdapter(adapter);
        popupWindow.accountView = this;
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getDrawable(R.drawable.hf_shape_bg));
        // update applies the wrap-content size and background just set.
        popupWindow.update();

        loadUserInfo();
    }

    public final void setExpanded(boolean expanded) {
        isExpanded = expanded;
        if (expanded) {
            arrowView.setImageDrawable(getDrawable(R.drawable.hf_icon_up));
            accountLayout.setBackgroundResource(R.drawable.hf_shape_bg);
            // The -2 pixel vertical offset makes the popup overlap the bottom edge of
            // accountLayout by two pixels.
            popupWindow.showAsDropDown(accountLayout, 0, -2);
        } else {
            arrowView.setImageDrawable(getDrawable(R.drawable.hf_icon_down));
            accountLayout.setBackgroundResource(R.drawable.hf_selector_bg);
        }
    }
}
