/*
 * Relays a connectivity broadcast to a NetworkMonitor: when the intent action matches a decoded
 * constant, it re-reads network availability and hands it to the monitor, which notifies only on a
 * change.
 */
package com.norvovex.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvovex.sdk.StringDecoder;

/**
 *
 * 网络监听
 *
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    public final NetworkMonitor monitor;

    /**
     * 网络监听
     *
     * @param monitor 监听
     */
    public ConnectivityReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (StringDecoder.decrypt("", "").equals(intent.getAction())) {
            // 网络状态
            boolean connected = NetworkUtil.isNetworkAvailable(monitor.context);
            monitor.setConnected(connected);
        }
    }
}
