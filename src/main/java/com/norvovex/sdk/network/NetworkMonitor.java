/*
 * Tracks whether the device has a usable network and tells registered LoadingState listeners when
 * that changes. start() reads the current state at once, then registers a NetworkStateCallback on
 * API 24 and above or a ConnectivityReceiver below it; both call back into setConnected(), and the
 * callback also writes the transport field. stop() undoes whichever registration start() made. The
 * registered flag turns repeated start() or stop() calls into no-ops, so the two must alternate to
 * take effect.
 */
package com.norvovex.sdk.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.util.ArrayList;

/**
 *
 * 网络监听
 *
 */
public final class NetworkMonitor {

    public static final String TAG = StringDecoder.decrypt("", "");

    public ConnectivityReceiver receiver;
    public NetworkStateCallback networkCallback;
    /**
     * True between a start() and the next stop(); checked first by both.
     */
    public boolean registered = false;
    /**
     * Notified by setConnected(); NetworkStateCallback also copies this list when the transport
     * changes.
     */
    public final ArrayList<LoadingState> listeners = new ArrayList<>();
    /**
     * Last reported state; it starts false, so a first check that finds no network notifies
     * nobody.
     */
    public boolean connected = false;
    /**
     * -1 means no transport recorded yet; otherwise it holds a NetworkCapabilities TRANSPORT_
     * constant, written only by NetworkStateCallback.
     */
    public int transport = -1;
    public final Context context;
    public final ConnectivityManager connectivityManager;

    /**
     * 网络监听
     *
     * @param context 上下文
     */
    public NetworkMonitor(Context context) {
        this.context = context;
        // May be null; the API 24+ branches of start() and stop() check for that before using it.
        connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decrypt("", ""));
    }

    /**
     * 开始监听
     */
    public final void start() {
        // 是否已注册
        if (registered)
            return;

        // 立即检查当前网络
        boolean current = NetworkUtil.isNetworkAvailable(context);
        // Done before registering so listeners get the present state without waiting for the first
        // system event.
        setConnected(current);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0+
            if (connectivityManager != null) {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                // Only networks that have internet capability and have also passed system
                // validation match this request.
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

                // Reused across restarts so stop() unregisters the same instance that start()
                // registered.
                if (networkCallback == null) {
                    networkCallback = new NetworkStateCallback(this);
                }

                // A registration failure is logged rather than thrown, so start() still returns
                // normally.
                try {
                    connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
                } catch (Exception e) {
                    String text = ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", "")));
                    SdkLogger.log(LogLevel.ERROR, TAG, text);
                }
            }
        } else {
            // Android 7.0以下
            if (receiver == null) {
                receiver = new ConnectivityReceiver(this);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decrypt("", ""));
            // Below API 24 the receiver is registered on the monitor's context for a single
            // decoded action.
            context.registerReceiver(receiver, filter);
        }

        // 设置注册标识
        registered = true;
        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
    }

    /**
     * 停止监听
     */
    public final void stop() {
        if (!registered)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (connectivityManager != null && networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    String text = ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", "")));
                    SdkLogger.log(LogLevel.ERROR, TAG, text);
                }
            }
        } else {
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    String text = ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", "")));
                    SdkLogger.log(LogLevel.ERROR, TAG, text);
                }
            }
        }

        // 设置注册标识
        registered = false;
        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
    }

    /**
     * 设置网络状态
     *
     * @param connected 是否已连接
     */
    public final void setConnected(boolean connected) {
        // Repeated reports of the same state are dropped; for example, onAvailable() followed by a
        // validated onCapabilitiesChanged() notifies listeners only once.
        if (this.connected == connected) {
            // 网络状态没有变化，不需要通知
            return;
        }

        // 记录最新网络状态
        this.connected = connected;
        String text = new StringBuilder().append(StringDecoder.decrypt("", ""))
                .append(connected ? StringDecoder.decrypt("", "") : StringDecoder.decrypt("", "")).toString();
        SdkLogger.log(LogLevel.INFO, TAG, text);

        // 通知网络状态变化
        ArrayList<LoadingState> listeners = new ArrayList<>(this.listeners);
        // Iterates over a snapshot so a listener that adds or removes listeners inside
        // setLoading() cannot cause a ConcurrentModificationException.
        for (LoadingState listener : listeners) {
            listener.setLoading(connected);
        }
    }
}
