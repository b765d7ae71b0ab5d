package app.ui;

import android.view.View;

import com.norvovex.sdk.HFSdk;

/** 고객센터 버튼 클릭 → showSupport. */
public final class SupportClickListener2 implements View.OnClickListener {
    @Override public void onClick(View v) {
        HFSdk.getInstance().showSupport();
    }
}
