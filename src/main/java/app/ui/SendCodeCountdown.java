/*
 * Locks FindPassView's send button during the countdown. Each tick disables the button and
 * rewrites its label with the remaining whole seconds, and the finish callback re-enables the
 * button and restores the plain send label. The timer reaches the view through its owning
 * FindPassSendCodeListener.
 */
package app.ui;

import android.os.CountDownTimer;

import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.view.FindPassView;

// SendCodeCountdown — 표준 Android CountDownTimer pattern.
// 60 초 카운트다운 + 매초 버튼 라벨 갱신.
public final class SendCodeCountdown extends CountDownTimer {
    public final FindPassSendCodeListener owner;

    public SendCodeCountdown(FindPassSendCodeListener owner) {
        super(60000L, 1000L);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.findPassView.sendButton.setEnabled(true);
        FindPassView view = owner.findPassView;
        view.sendButton.setText(view.getString(R.string.hf_btn_send));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled again on every tick, so it stays locked even if something
        // re-enables it mid-countdown.
        owner.findPassView.sendButton.setEnabled(false);
        owner.findPassView.sendButton.setText(
                owner.findPassView.getString(R.string.hf_btn_send)
                        + StringDecoder.decrypt("", "")
                        + (millisUntilFinished / 1000L)
                        + StringDecoder.decrypt("", ""));
    }
}
