/*
 * Opens the privacy URL from the SDK config in a policy view titled with hf_txt_term_tip, launched
 * from the CmpLayer1View.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;
import com.norvovex.sdk.view.CmpLayer1View;
import account.ui.SdkViewLauncher;
import app.executor.StringUtil;

public final class PrivacyLinkClickListener implements View.OnClickListener {
    public final CmpLayer1View view;

    public PrivacyLinkClickListener(CmpLayer1View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        String privacyUrl = HFSdk.getInstance().getSdkConfig().getPrivacyUrl();
        // A URL that StringUtil.isBlank rejects leaves the click with no effect.
        if (!StringUtil.isBlank(privacyUrl)) {
            SdkViewLauncher.getInstance().startPolicyView(view, privacyUrl, view.getString(R.string.hf_txt_term_tip));
        }
    }
}
