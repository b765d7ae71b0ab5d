/*
 * Clickable text span that forwards taps to a given TextView and draws the linked text in the
 * signup colour without an underline.
 */
package app.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.CmpLayer1View;

public final class LinkClickableSpan extends ClickableSpan {
    public final CmpLayer1View layoutView;
    public final TextView textView;

    public LinkClickableSpan(CmpLayer1View layoutView, TextView textView) {
        this.layoutView = layoutView;
        this.textView = textView;
    }

    @Override
    public final void onClick(View widget) {
        // performClick runs the TextView's own click listener, so a tap on the span and a tap on
        // the view take the same path.
        this.textView.performClick();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(this.layoutView.getResources().getColor(R.color.hf_color_signup, this.layoutView.getTheme()));
        // super.updateDrawState turns on the default link underline, and this call turns it back
        // off.
        ds.setUnderlineText(false);
    }
}
