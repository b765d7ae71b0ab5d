/*
 * Turns ConnectivityManager network events into updates on a NetworkMonitor. Each override reads
 * what it needs on the calling thread, then passes the monitor update to
 * ThreadHelper.runOnMainThread. onCapabilitiesChanged() also works out the transport, and
 * onNetworkChanged() compares it with the monitor's stored transport to detect a switch; on a
 * switch, the shared host failover state is reset.
 */
package com.norvovex.sdk.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import network.RetrofitManager;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.ThreadHelper;
import app.http.HostFailoverInterceptor;
import com.norvovex.sdk.StringDecoder;

import java.util.ArrayList;

/**
 *
 * 网络监听
 *
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkMonitor monitor;

    /**
     * 网络监听
     *
     * @param monitor 监听
     */
    public NetworkStateCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);

        // onAvailable marks the device connected without checking capabilities.
        ThreadHelper.runOnMainThread(() -> {
            // 连接上网络
            monitor.setConnected(true);
        });
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        super.onCapabilitiesChanged(network, capabilities);

        boolean hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Counts as connected only when both capabilities are present, the same pair
        // NetworkMonitor puts in its request.
        boolean connected = hasInternet && isValidated;

        // Checked in the order Wi-Fi, cellular, ethernet; a network with several transports
        // reports the first match, and any other transport leaves -1.
        int transport = -1;
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            transport = NetworkCapabilities.TRANSPORT_WIFI;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            transport = NetworkCapabilities.TRANSPORT_CELLULAR;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            transport = NetworkCapabilities.TRANSPORT_ETHERNET;
        }

        // Copied into a variable assigned once because the lambda may capture only effectively
        // final locals.
        int finalTransport = transport;
        ThreadHelper.runOnMainThread(() -> {
            // 网络能力变化，比如从WiFi切换到移动网络
            onNetworkChanged(connected, finalTransport);
        });
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);

        // Re-checks overall availability instead of setting false, since losing one network can
        // leave another connected.
        ThreadHelper.runOnMainThread(() -> {
            // 失去一个网络，其他网络可能仍然可用
            monitor.setConnected(NetworkUtil.isNetworkAvailable(monitor.context));
        });
    }

    /**
     * 网络变化
     *
     * @param connected 是否已连接
     * @param transport 网络类型
     */
    public final void onNetworkChanged(boolean connected, int transport) {
        // 设置网络状态
        monitor.setConnected(connected);

        // 连接网络
        if (connected) {
            // 判断是否需要处理网络切换
            if (transport != -1) {
                // Reached only when connected and the transport is known, so a disconnect leaves
                // the stored transport unchanged.
                int oldTransport = monitor.transport;
                // The first known transport is only stored. A switch needs an earlier value:
                // stored 1 (Wi-Fi) then 0 (cellular) logs and resets once, while stored -1 then 1
                // just stores 1.
                if (oldTransport != -1) {
                    if (oldTransport != transport) {
                        String text = StringDecoder.decrypt("", "") + oldTransport + StringDecoder.decrypt("", "") + transport;
                        SdkLogger.log(LogLevel.INFO, NetworkMonitor.TAG, text);
                        ArrayList<LoadingState> listeners = new ArrayList<>(monitor.listeners);
                        for (LoadingState listener : listeners) {
                            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
                        }

                        // 切换网络，刷新接口动态域名（一次，与监听者数量无关）
                        HostFailoverInterceptor hostFailover = RetrofitManager.getInstance().hostFailover;
                        // If there is no failover instance, the switch is only logged.
                        if (hostFailover != null) {
                            hostFailover.reset();
                            SdkLogger.log(LogLevel.INFO, RetrofitManager.TAG, StringDecoder.decrypt("", ""));
                        }
                    }
                }

                // 更新网络类型
                monitor.transport = transport;
            }
        }
    }
}
