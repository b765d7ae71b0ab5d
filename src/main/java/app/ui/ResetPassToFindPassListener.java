/*
 * Moves from the reset-password screen to the find-password screen on a tap. The new screen starts
 * before this one finishes, and there is no rapid-click filter.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;

import com.norvovex.sdk.view.FindPassView;
import com.norvovex.sdk.view.ResetPassView;

/** ResetPassView 跳转到 FindPassView */
public final class ResetPassToFindPassListener implements View.OnClickListener {

    public final ResetPassView view;

    public ResetPassToFindPassListener(ResetPassView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        SdkViewLauncher.startScreen(view, FindPassView.class, true);
        view.finish();
    }
}
