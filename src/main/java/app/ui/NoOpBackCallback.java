package app.ui;

import androidx.activity.OnBackPressedCallback;

/**
 * 屏蔽返回键/返回手势的 OnBackPressedCallback 实现。
 * 构造时即为启用状态；handleOnBackPressed() 为空实现，因此不执行默认的返回行为。
 */
public final class NoOpBackCallback extends OnBackPressedCallback {

    public NoOpBackCallback() {
        // 构造即为启用状态（enabled = true）
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
        // 空实现：拦截返回事件且不做任何处理
    }
}
