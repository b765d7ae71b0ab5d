/*
 * Sends a back press on the find-password screen to the sign-in screen and finishes the
 * find-password activity, whatever state its fields are in.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.view.FindPassView;
import com.norvovex.sdk.view.SignInView;

import account.ui.SdkViewLauncher;

// FindPassView handleOnBackPressed: SignInView 로 복귀.
public final class FindPassBackCallback extends OnBackPressedCallback {
    public final FindPassView findPassView;
    /**
     * The callback is enabled from construction, so it takes the back press as soon as it is
     * registered.
     */
    public FindPassBackCallback(FindPassView v) { super(true); this.findPassView = v; }
    @Override public void handleOnBackPressed() {
        FindPassView activity = this.findPassView;
        int REQUEST_ID = FindPassView.REQUEST_ID;
        SdkViewLauncher.startScreen(activity, SignInView.class, true);
        activity.finish();
    }
}
