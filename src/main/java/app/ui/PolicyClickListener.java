/*
 * Click handler that closes PolicyView through closeView, the same action PolicyBackCallback takes
 * on a back press.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.PolicyView;

public final class PolicyClickListener implements View.OnClickListener {
    public final PolicyView policyView;

    public PolicyClickListener(PolicyView view) {
        this.policyView = view;
    }

    @Override
    public final void onClick(View v) {
        this.policyView.closeView();
    }
}
