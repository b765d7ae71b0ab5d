/*
 * Back-press handler that closes the CmpLayer2View without accepting or rejecting anything.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.view.CmpLayer2View;

/** CmpLayer2View 返回键: 关闭页面 */
public final class CmpLayer2BackHandler extends OnBackPressedCallback {

    public final CmpLayer2View view;

    public CmpLayer2BackHandler(CmpLayer2View view) {
        // Passing true creates the callback enabled, so it takes the back press instead of the
        // default action.
        super(true);
        this.view = view;
    }

    @Override
    public final void handleOnBackPressed() {
        view.finish();
    }
}
