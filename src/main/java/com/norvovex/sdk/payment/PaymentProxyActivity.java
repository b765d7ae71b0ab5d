/*
 * Transparent activity that PaymentManager starts when it has no foreground activity. On creation
 * it takes over the manager's pending order and callback and then runs the order. All hand-over
 * fields are read and cleared under the manager's lock.
 */
package com.norvovex.sdk.payment;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.OrderInfo;

import java.lang.ref.WeakReference;

import payment.BackPressCallback;
import payment.PaymentDismissCallback;
import payment.PaymentManager;

/**
 * 无前台 Activity 时由 PaymentManager 启动的透明代理页，用它继续待支付订单
 */
public class PaymentProxyActivity extends ComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses go to BackPressCallback instead of closing the page directly.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback());
        PaymentManager manager = PaymentManager.getInstance();
        OrderInfo order;
        HFSdkCallbacks.PayCallback callback;
        synchronized (manager) {
            // Finishes at once if the manager is not launching or has no order, e.g. when the
            // activity is recreated after the hand-over.
            if (!manager.launching || manager.pendingOrder == null) {
                finish();
                return;
            }
            // Cancels the launch timeout so it cannot fire after the proxy has started.
            if (manager.timeoutTask != null) {
                manager.handler.removeCallbacks(manager.timeoutTask);
                manager.timeoutTask = null;
            }
            order = manager.pendingOrder;
            callback = manager.pendingCallback;
            manager.launching = false;
            // Clearing the pending fields means a second proxy instance finds nothing and
            // finishes.
            manager.pendingOrder = null;
            manager.pendingCallback = null;
            // A weak reference, so the manager does not keep a finished activity alive.
            manager.activityRef = new WeakReference<>(this);
        }
        // Called outside the lock; the dismiss callback gets the manager, the game's callback and
        // this activity.
        manager.prepareOrder(order, new PaymentDismissCallback(manager, callback, this));
    }
}
