/*
 * Asks the main screen to recompute its button states on each tap, with no rapid-click filter.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.MainView;

/** 刷新 MainView 按钮状态 */
public final class MainRefreshClickListener implements View.OnClickListener {

    public final MainView view;

    public MainRefreshClickListener(MainView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.updateButtonStates();
    }
}
