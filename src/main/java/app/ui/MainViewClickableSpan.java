/*
 * Clickable span for text on the main screen. Tapping it opens the policy screen, passing null for
 * both extra arguments, and then closes the main screen.
 */
package app.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import account.ui.SdkViewLauncher;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.MainView;

/** MainView 条款文字的可点击片段: 打开条款页并关闭 MainView */
public final class MainViewClickableSpan extends ClickableSpan {

    public final MainView view;
    /**
     * Chooses the span's text colour: true uses the signup colour and false uses the dark gray.
     */
    public final boolean highlighted;

    public MainViewClickableSpan(MainView view, boolean highlighted) {
        this.view = view;
        this.highlighted = highlighted;
    }

    @Override
    public final void onClick(View widget) {
        SdkViewLauncher.getInstance().startPolicyView(view, null, null);
        view.finish();
    }

    @Override
    public final void updateDrawState(TextPaint tp) {
        // The superclass runs first so the default link styling applies. The colour and underline
        // are then overridden, and the underline is always removed.
        super.updateDrawState(tp);
        if (highlighted) {
            tp.setColor(view.getResources().getColor(R.color.hf_color_signup, view.getTheme()));
        } else {
            tp.setColor(view.getResources().getColor(R.color.hf_color_darkgray, view.getTheme()));
        }
        tp.setUnderlineText(false);
    }
}
