/*
 * Opens the terms-of-service URL from the SDK config in a policy view titled with
 * hf_txt_terms_of_service, following the same pattern as PrivacyLinkClickListener.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;
import com.norvovex.sdk.view.CmpLayer1View;
import account.ui.SdkViewLauncher;
import app.executor.StringUtil;

public final class TermsLinkClickListener implements View.OnClickListener {
    public final CmpLayer1View view;

    public TermsLinkClickListener(CmpLayer1View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        String termsUrl = HFSdk.getInstance().getSdkConfig().getTermsOfServiceUrl();
        // If StringUtil.isBlank treats the URL as blank, no view is opened.
        if (!StringUtil.isBlank(termsUrl)) {
            SdkViewLauncher.getInstance().startPolicyView(view, termsUrl, view.getString(R.string.hf_txt_terms_of_service));
        }
    }
}
