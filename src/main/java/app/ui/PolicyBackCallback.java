/*
 * Back-press handler for PolicyView, enabled from construction, that closes the view through
 * closeView instead of taking the default back action.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.view.PolicyView;

public final class PolicyBackCallback extends OnBackPressedCallback {
    public final PolicyView policyView;

    public PolicyBackCallback(PolicyView view) {
        super(true);
        this.policyView = view;
    }

    @Override
    public final void handleOnBackPressed() {
        this.policyView.closeView();
    }
}
