package app.ui;

import android.view.View;

import com.norvovex.sdk.HFSdk;

public final class SupportClickListener3 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        HFSdk.getInstance().showSupport();
    }
}
