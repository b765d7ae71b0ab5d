/*
 * Coordinates one payment at a time, from order checks through choosing a payment method to
 * reporting the result back to the caller's callback. startPayment rejects a second payment while
 * one is in progress, then checks that the channel, the config and the role info are present. When
 * no activity is in the foreground, it first starts a proxy activity and arms a timeout. Otherwise
 * prepareOrder stores the order and a wrapped callback and builds the method list on the main
 * thread. That list either goes straight to selectPaymentMethod or opens the picker screen. The
 * order, callback and launch fields are shared state, and cancelPayment and clearOrderIfCallback
 * reset them.
 */
package payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.callback.IPaymentCallback;
import com.norvovex.sdk.data.AppInfo;
import com.norvovex.sdk.data.OrderInfo;
import com.norvovex.sdk.data.RoleInfo;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.network.PayOrderCallback;
import com.norvovex.sdk.network.PayRequest;
import com.norvovex.sdk.network.PaymentRequest;
import com.norvovex.sdk.payment.PaymentProxyActivity;
import com.norvovex.sdk.view.OpView;

import account.ui.SdkViewLauncher;
import app.analytics.AnalyticsManager;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.executor.ThreadHelper;
import billing.GooglePaymentService;
import network.HttpExecutor;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 支付管理器（单例）
 *
 * <p>
 * 负责协调整个支付流程。
 *
 * <p>
 * 主要功能：
 * 1. 管理多种支付渠道
 * 2. 处理支付业务逻辑和结果回调
 * 3. 显示支付方式选择界面
 * 4. 管理 PaymentProxyActivity 的启动与结束
 *
 */
public final class PaymentManager {

    /**
     * 单例实例
     */
    public static volatile PaymentManager instance;

    /**
     * 日志标签
     */
    public static final String logTag = StringDecoder.decrypt("", "");

    /**
     * Bound to the main looper, so the launch timeout and delayed finish() both run on the UI
     * thread. removeCallbacks only matches a Runnable posted through this same handler, which is
     * why timeoutTask is kept.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * SDK 支付渠道
     */
    public GooglePaymentService channel;

    /**
     * 当前订单信息（用于跟踪当前支付操作）
     */
    public OrderInfo order;

    /**
     * 当前支付回调接口（用于跟踪当前支付操作）
     */
    public TrackingPayCallback callback;

    /**
     * Reset to false by clearOrderIfCallback together with order and callback; nothing else in
     * this class assigns it.
     */
    public boolean officialEnabled;

    /**
     * True from the moment the proxy activity start is queued until failPayment or cancelPayment
     * clears it. While true, startPayment rejects new payments and cancelPayment does not return
     * early.
     */
    public boolean launching;
    /**
     * pendingOrder and pendingCallback hold the request while the proxy activity is being
     * launched. failPayment reports its error to pendingCallback and then drops both.
     */
    public OrderInfo pendingOrder;
    public HFSdkCallbacks.PayCallback pendingCallback;
    /**
     * The delayed cancelPendingLaunch posted after the proxy start. It is kept so that
     * cancelPayment and failPayment can remove it before it fires.
     */
    public Runnable timeoutTask;
    /**
     * Held weakly so a finished proxy activity can still be collected. scheduleFinishActivity
     * reads it and clears it before posting the finish.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second check inside the lock keeps two threads from each creating
     * one.
     */
    public static PaymentManager getInstance() {
        if (instance == null) {
            synchronized (PaymentManager.class) {
                if (instance == null) {
                    instance = new PaymentManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发送支付关闭事件
     */
    public void notifyPaymentClosed() {
        // The field is copied into a local before the null check so the posted lambda keeps
        // calling the same callback even if cancelPayment nulls the field before the main thread
        // runs it.
        HFSdkCallbacks.PayCallback callbackSnapshot = callback;
        if (callbackSnapshot == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // 确保在主线程回调
        ThreadHelper.runOnMainThread(() -> {
            callbackSnapshot.onPaymentClose("");
        });
    }

    /**
     * 发送支付成功事件
     */
    public void notifyPaymentSuccess() {
        HFSdkCallbacks.PayCallback callbackSnapshot = callback;
        if (callbackSnapshot == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // 确保在主线程回调
        ThreadHelper.runOnMainThread(() -> {
            callbackSnapshot.onPaymentSuccess("");
        });
    }

    /**
     * 发送支付已启动事件
     */
    public void notifyPaymentLaunched(String message) {
        HFSdkCallbacks.PayCallback callbackSnapshot = callback;
        if (callbackSnapshot == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // 确保在主线程回调
        final String msgSnapshot = message != null ? message : "";
        // A null message is replaced by an empty string before posting, so onPaymentLaunched never
        // receives null from here.
        ThreadHelper.runOnMainThread(() -> {
            callbackSnapshot.onPaymentLaunched(msgSnapshot);
        });
    }

    /**
     * 发送支付失败事件
     *
     * @param reason 失败原因信息(可选)
     */
    public void notifyPaymentFail(SdkException reason) {
        HFSdkCallbacks.PayCallback callbackSnapshot = callback;
        if (callbackSnapshot == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // 创建支付失败错误
        SdkException paymentError = reason != null ? reason :
            SdkException.create(SdkException.ErrorCode.PAYMENT_ERROR, StringDecoder.decrypt("", ""));

        // 确保在主线程回调
        ThreadHelper.runOnMainThread(() -> {
            // paymentError is never null at this point, because a null reason was replaced by a
            // generic PAYMENT_ERROR exception above.
            callbackSnapshot.onPaymentFail(paymentError);
        });
    }

    /**
     * 发送支付错误事件
     *
     * @param error 支付错误（SdkException）
     */
    public void notifyPaymentError(SdkException error) {
        HFSdkCallbacks.PayCallback callbackSnapshot = callback;
        if (callbackSnapshot == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // 未传入错误时创建默认支付错误
        SdkException paymentError = error != null ? error :
                SdkException.create(SdkException.ErrorCode.PAYMENT_ERROR, StringDecoder.decrypt("", ""));

        // 确保在主线程回调
        ThreadHelper.runOnMainThread(() -> {
            // Same snapshot rule as the other notify methods: the error goes to the callback that
            // was current when this method was entered.
            callbackSnapshot.onPaymentError(paymentError);
        });
    }

    /**
     * 获取当前支持的支付方式列表
     * <p>根据 SDK 配置返回当前支持的支付方式数组</p>
     * <p>⚠️ 注意：支付页面只显示当前配置中支持的支付类型，不会显示所有类型</p>
     *
     * @return 支持的支付方式数组（如 {12, 40, 18}，不存在时返回空数组）
     */
    public int[] getAvailableMethods() {
        // ============================================
        // 第一步：获取SDK返回的初始化数据
        // ============================================

        boolean gameFlag = HFSdk.getInstance().getSdkConfig() != null && HFSdk.getInstance().getSdkConfig().isGameFlag();

        // 1.1 判断游戏分发渠道是否开启了通用支付（tp_open=1）
        boolean cpTpOpen = false;
        // Both tp_open flags are only read when the config's game flag is set. Otherwise both stay
        // false and the third-party part of the result is empty.
        if (gameFlag) {
            AppInfo sdkInfo = HFSdk.getInstance().getSdkConfig().getSdkInfo();
            cpTpOpen = sdkInfo != null && sdkInfo.getTpOpen() == 1;
        }

        // 1.2 判断当前用户是否开启了通用支付（tp_open=1）
        boolean userTpOpen = false;
        if (gameFlag) {
            UserInfo user = UserStore.getInstance().getCurrentUser();
            userTpOpen = user != null && user.getTpOpen() == 1;
        }

        // ============================================
        // 第二步：根据初始化数据判断
        // ============================================

        // 2.1 如果游戏分发渠道和当前用户都没有开启通用支付
        int[] thirdPartyMethods;
        // Either flag is enough: with channel tp_open=0 and user tp_open=1, the third-party
        // methods are still taken from czmethods.
        if (!cpTpOpen && !userTpOpen) {
            // 游戏分发渠道和当前用户都没有开启通用支付，通用支付列表为空
            thirdPartyMethods = new int[0];
        } else {
            // 2.2 获取SDK返回的通用支付方式列表（第三方支付）
            int[] cpMethods = null;
            if (HFSdk.getInstance().getSdkConfig() != null) {
                AppInfo sdkInfo = HFSdk.getInstance().getSdkConfig().getSdkInfo();
                cpMethods = sdkInfo != null ? sdkInfo.getCzmethods() : null;
            }

            // 2.3 判断SDK返回的通用支付是否为空
            if (cpMethods == null || cpMethods.length == 0) {
                // SDK返回的通用支付列表为空，通用支付列表为空
                thirdPartyMethods = new int[0];
            } else { // 计算不包含 hf_channel 的方法数量（第三方支付，需要排除 18 和 88）
                // 过滤掉 SDK 本身的方法 ID 和 88（官方支付）
                int thirdPartyCount = 0;
                // getSdkMethodId returns 0 when no channel is set, so in that case the filter
                // removes only 0 and 88.
                int sdkMethodId = getSdkMethodId();  // 获取当前 SDK 本身的方法 ID（hf_channel）
                // A first pass counts the kept entries so the array can be sized exactly, and a
                // second pass fills it in order. For example, czmethods {12, 40, 18, 88} with a
                // channel present keeps {12, 40}.
                for (int method : cpMethods) {
                    if (method != sdkMethodId && method != 88) {  // 过滤掉 hf_channel 和 88（官方支付）
                        thirdPartyCount++;
                    }
                }

                // 创建不包含 hf_channel 和 88 的第三方支付方法数组
                if (thirdPartyCount == 0) {
                    thirdPartyMethods = new int[0];
                } else {
                    thirdPartyMethods = new int[thirdPartyCount];
                    int index = 0;
                    for (int method : cpMethods) {
                        if (method != sdkMethodId && method != 88) {  // 过滤掉 hf_channel 和 88（官方支付）
                            thirdPartyMethods[index++] = method;
                        }
                    }
                }
            }
        }

        // ============================================
        // 第三步：判断官网通用支付是否支持
        // ============================================

        // 3.1 判断官网通用支付（88）是否支持（88在czmethods中，且sdkUrl不为空）
        boolean supportHfChannel = false;
        // 检查 sdkUrl 是否不为空
        String sdkUrl = null;
        if (HFSdk.getInstance().getSdkConfig() != null) {
            sdkUrl = HFSdk.getInstance().getSdkConfig().getOfficialUrl();
        }
        // A blank official URL disables method 88 even when 88 appears in czmethods.
        boolean hasSdkUrl = !StringUtil.isBlank(sdkUrl);

        // 检查 88 是否在 czmethods 中
        boolean has88InCzmethods = false;
        // czmethods is read again here, not taken from cpMethods, because cpMethods was only
        // fetched when a tp_open flag was set. Methods 88 and the SDK's own ID are checked
        // whatever the tp_open flags say.
        if (HFSdk.getInstance().getSdkConfig() != null) {
            AppInfo sdkInfo = HFSdk.getInstance().getSdkConfig().getSdkInfo();
            int[] czmethods = sdkInfo != null ? sdkInfo.getCzmethods() : null;
            if (czmethods != null) {
                for (int method : czmethods) {
                    if (method == 88) {
                        has88InCzmethods = true;
                        break;
                    }
                }
            }
        }

        // 只有当 88 在 czmethods 中且 sdkUrl 不为空时，才判断为支持官网通用支付
        supportHfChannel = has88InCzmethods && hasSdkUrl;

        // 3.2 判断 hf_channel 是否在 czmethods 中
        boolean hasHfChannelInCzmethods = false;
        // The SDK's own method is offered only when its ID appears in czmethods. This check also
        // ignores the tp_open flags.
        if (HFSdk.getInstance().getSdkConfig() != null) {
            AppInfo sdkInfo = HFSdk.getInstance().getSdkConfig().getSdkInfo();
            int[] czmethods = sdkInfo != null ? sdkInfo.getCzmethods() : null;
            if (czmethods != null) {
                int sdkMethodId = getSdkMethodId();

                for (int method : czmethods) {
                    if (method == sdkMethodId) {
                        hasHfChannelInCzmethods = true;
                        break;
                    }
                }
            }
        }

        // ============================================
        // 第四步：组合最终支付方式列表
        // ============================================
        int totalCount = thirdPartyMethods.length + (supportHfChannel ? 1 : 0) + (hasHfChannelInCzmethods ? 1 : 0);

        // 如果数量为0，返回空数组
        if (totalCount == 0) {
            // Callers rely on an empty array, never null, when nothing is available; prepareOrder
            // tests length == 0.
            return new int[0];
        }

        // Worked case: czmethods {12, 40, 18, 88}, a non-blank official URL, tp open and a channel
        // present give thirdParty {12, 40}, then 88, then 18, so the result is {12, 40, 88, 18}.
        // With both tp flags off, the same config gives {88, 18}.
        int[] methods = new int[totalCount];
        int index = 0;

        // 第三方支付放在前面
        for (int method : thirdPartyMethods) {
            methods[index++] = method;
        }

        // 官方支付放在最后面
        if (supportHfChannel) {
            // 88 is placed after the third-party methods and before the SDK's own ID; a
            // single-entry result is chosen directly by prepareOrder.
            methods[index++] = 88;
        }
        if (hasHfChannelInCzmethods) {
            methods[index++] = getSdkMethodId();
        }

        return methods;
    }

    /**
     * 启动支付流程
     *
     */
    public synchronized void startPayment(OrderInfo orderInfo, HFSdkCallbacks.PayCallback callback) {
        // 第一步：检查当前是否有支付活动进行中
        if (this.order != null || this.callback != null || launching) {
            // Any stored order, stored callback or pending launch counts as a payment in progress.
            // The error goes to the new caller's callback; the ongoing payment is left untouched.
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            if (callback != null) {
                callback.onPaymentError(SdkException.create(SdkException.ErrorCode.PAYMENT_ERROR, StringDecoder.decrypt("", "")));
            }
            return;
        }

        // 第二步：如果支付 channel 没有初始化，则发送支付错误事件
        if (channel == null || !channel.initialized.get()) {
            // The channel must have been created and initialized beforehand; initSdkPayment is the
            // method in this class that calls channel.initialize.
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
            if (callback != null) {
                callback.onPaymentError(SdkException.create(SdkException.ErrorCode.PAYMENT_ERROR, StringDecoder.decrypt("", "")));
            }
            return;
        }

        // Both the SDK config and its app info must exist, because getAvailableMethods and the
        // official-pay path read from them.
        if (HFSdk.getInstance().getSdkConfig() == null || HFSdk.getInstance().getSdkConfig().getSdkInfo() == null) {
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
            if (callback != null) {
                callback.onPaymentError(SdkException.create(SdkException.ErrorCode.CONFIGURATION_ERROR, StringDecoder.decrypt("", "")));
            }
            return;
        }

        // 第三步：检查角色信息
        if (HFSdk.getInstance().getRoleInfo() == null) {
            // 角色信息缺失，发送支付错误事件
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
            // Missing role info is reported as INVALID_PARAMETER and nothing is stored, so the
            // caller may retry later.
            if (callback != null) {
                callback.onPaymentError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
            }
            return;
        }

        // 当前没有 Activity 时先启动代理 Activity，超时未启动则支付失败
        if (ActivityTracker.getInstance().getCurrentActivity() == null) {
            // No activity is in the foreground, so payment UI cannot be shown yet. The request is
            // parked in the pending fields and launching is set before the start is posted, so a
            // concurrent startPayment is rejected.
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
            this.pendingOrder = orderInfo;
            this.pendingCallback = callback;
            this.launching = true;
            final Context context = ActivityTracker.getInstance().getAppContext();
            final Intent intent = new Intent(context, PaymentProxyActivity.class);
            // NEW_TASK is required by Android when an activity is started from a non-activity
            // context such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ThreadHelper.runOnMainThread(() -> {
                try {
                    // If startActivity throws, failPayment clears the pending state and reports
                    // CONTEXT_ERROR to the pending callback. The timeout is then never scheduled.
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    SdkLogger.logError(logTag, StringDecoder.decrypt("", ""), e);
                    failPayment(StringDecoder.decrypt("", "") + e.getMessage());
                    return;
                }
                // After 3000 ms, cancelPendingLaunch fails the payment if launching is still true.
                // Clearing launching before then, for example through cancelPayment, prevents that
                // failure.
                timeoutTask = PaymentManager.this::cancelPendingLaunch;
                handler.postDelayed(timeoutTask, 3000L);
            });
            return;
        }

        // An activity is already present, so the order goes straight to method selection with no
        // proxy launch.
        prepareOrder(orderInfo, callback);
    }

    /**
     * orderInfo must be non-null, because its getters are called without a guard while the
     * analytics event is built.
     */
    public void prepareOrder(OrderInfo orderInfo, HFSdkCallbacks.PayCallback callback) {

        // 上报支付按钮点击事件（快速上报）
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), orderInfo.getCpOrderId() != null ? orderInfo.getCpOrderId() : "");
        params.put(StringDecoder.decrypt("", ""), orderInfo.getGameGoodsId() != null ? orderInfo.getGameGoodsId() : "");
        params.put(StringDecoder.decrypt("", ""), orderInfo.getProductId() != null ? orderInfo.getProductId() : "");
        params.put(StringDecoder.decrypt("", ""), orderInfo.getGoodsPrice());
        params.put(StringDecoder.decrypt("", ""), orderInfo.getGoodsPriceUnit() != null ? orderInfo.getGoodsPriceUnit() : "");
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), params);

        // The caller's callback is wrapped together with this manager. clearOrderIfCallback later
        // compares against this exact wrapper instance, so only the payment it belongs to can
        // clear the stored state.
        TrackingPayCallback wrappedCallback = new TrackingPayCallback(this, callback);

        // 第一步：保存当前支付状态（在显示 UI 之前保存，用于跟踪当前支付操作）
        this.order = orderInfo;
        this.callback = wrappedCallback;

        ThreadHelper.runOnMainThread(() -> {
            // 第二步：获取当前支持的支付方式列表
            int[] availableMethods = getAvailableMethods();

            // 如果没有可用的支付方式，提示并回调错误
            if (availableMethods.length == 0) {
                // With no usable method, the user gets a toast and the error goes through the
                // wrapped callback rather than the raw one.
                Toaster.show(R.string.hf_txt_payment_unavailable);
                wrappedCallback.onPaymentError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
                return;
            }

            // With exactly one method, the picker is skipped. For example, a config giving {18}
            // goes straight to server order registration.
            if (availableMethods.length == 1) {
                selectPaymentMethod(availableMethods[0]);
                return;
            }

            // This already runs on the main thread, and dispatchMethods posts once more before
            // showing the screen.
            dispatchMethods(availableMethods);
        });

    }

    /**
     * 调度支付方式列表到主线程
     * <p>根据传入的支付方式数组显示支付页面</p>
     *
     * @param methods 支付方式数组（如 {12, 40, 18}）
     */
    public void dispatchMethods(int[] methods) {
        // 确保在主线程显示 UI
        ThreadHelper.runOnMainThread(() -> {
            // The array passes through unchanged; only the analytics event in showPaymentMethods
            // reads it.
            showPaymentMethods(methods);
        });
    }

    /**
     * 显示支付方式选择界面
     * <p>上报支付方式列表后打开支付方式选择页面。</p>
     *
     * @param methods 支付方式数组（如 {12, 40, 18}），可为 null 或空
     */
    public void showPaymentMethods(int[] methods) {
        // The IDs are joined with a separator for the analytics value. For example, {12, 40, 18}
        // becomes "12", separator, "40", separator, "18", and a null or empty array becomes "".
        HashMap<String, Object> params = new HashMap<>();
        String methodsText;
        if (methods != null && methods.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < methods.length; index++) {
                if (index > 0) {
                    builder.append(StringDecoder.decrypt("", ""));
                }
                builder.append(methods[index]);
            }
            methodsText = builder.toString();
        } else {
            methodsText = "";
        }
        params.put(StringDecoder.decrypt("", ""), methodsText);
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), params);

        // Apart from the event above, the screen launch receives nothing from the methods array.
        SdkViewLauncher.startScreen(null, OpView.class, true);
    }

    /**
     * 处理用户选择的支付方式
     * <p>根据用户选择的支付方式处理支付流程，支持：
     * • 方式88: 官网通用支付（打开官网 URL）
     * • SDK 本身的方法 ID: 向服务器注册订单
     * • 其他支付方式: 交给 PaymentRequest 处理</p>
     *
     * @param channelId 支付方式标识
     */
    public void selectPaymentMethod(int channelId) {
        // The choice is tracked before any validation, so rejected selections still produce an
        // event; the order fields are added only when an order is stored.
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), channelId);
        if (this.order != null) {
            params.put(StringDecoder.decrypt("", ""), this.order.getCpOrderId() != null ? this.order.getCpOrderId() : "");
            params.put(StringDecoder.decrypt("", ""), this.order.getGameGoodsId() != null ? this.order.getGameGoodsId() : "");
        }
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), params);

        // 验证用户选择的支付方式
        if (channelId == getSdkMethodId()) {
            // 使用 SDK 本身支付方式
            if (this.order == null) {
                // Without a stored order there is nothing to register. The error goes to
                // this.callback if one is set; otherwise the call just returns.
                if (this.callback != null) {
                    this.callback.onPaymentError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
                }
                return;
            }

            // 验证 productId 是否存在
            if (StringUtil.isBlank(this.order.getProductId())) {
                if (this.callback != null) {
                    this.callback.onPaymentError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
                }
                return;
            }

            // The order and callback are copied into locals, so the request and the checks below
            // use one consistent pair even if cancelPayment clears the fields meanwhile.
            OrderInfo currentOrder = this.order;
            HFSdkCallbacks.PayCallback currentCallback = this.callback;
            PayRequest payRequest = new PayRequest(currentOrder, this.callback);

            // 验证订单信息
            if (currentOrder == null) {
                if (currentCallback != null) {
                    currentCallback.onPaymentError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
                }
                return;
            }

            // 验证角色信息
            RoleInfo roleInfo = HFSdk.getInstance().getRoleInfo();
            // The server order needs a role ID; role info that exists but has a blank ID is
            // rejected the same way as missing role info.
            if (roleInfo == null || StringUtil.isBlank(roleInfo.getRoleId())) {
                if (currentCallback != null) {
                    currentCallback.onPaymentError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
                }
                return;
            }

            UserInfo userInfo = UserStore.getInstance().getCurrentUser();
            // 验证用户认证信息
            if (userInfo == null || StringUtil.isBlank(userInfo.getToken())) {
                // A missing user or a blank token is reported as AUTHENTICATION_ERROR, because the
                // token is sent with the order registration below.
                if (currentCallback != null) {
                    currentCallback.onPaymentError(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR, StringDecoder.decrypt("", "")));
                }
                return;
            }

            // 构建请求参数
            HashMap<String, String> paramMap = new HashMap<>();
            // A null user ID is sent as an empty string; the other order and device values are put
            // into the map without a null guard.
            String currentUserId = UserStore.getInstance().currentUserId;
            paramMap.put(StringDecoder.decrypt("", ""),
                    currentUserId != null ? currentUserId : "");
            paramMap.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
            paramMap.put(StringDecoder.decrypt("", ""), currentOrder.getServerId());
            paramMap.put(StringDecoder.decrypt("", ""), currentOrder.getCpOrderId());
            paramMap.put(StringDecoder.decrypt("", ""), currentOrder.getGameGoodsId());
            paramMap.put(StringDecoder.decrypt("", ""), String.valueOf(PaymentManager.getInstance().getSdkMethodId()));
            paramMap.put(StringDecoder.decrypt("", ""), currentOrder.getExtData());
            paramMap.put(StringDecoder.decrypt("", ""), roleInfo.getRoleId());
            paramMap.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
            paramMap.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getAppsflyerId());
            paramMap.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getAdvertisingId());
            paramMap.put(StringDecoder.decrypt("", ""), userInfo.getToken());

            // 调用 registerOrder 接口
            SdkLogger.log(LogLevel.DEBUG, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            // PayOrderCallback receives the PayRequest built above from the same order and
            // callback, and the HTTP response is handed to it.
            PayOrderCallback payOrderCallback = new PayOrderCallback(payRequest);
            HttpExecutor.execute(
                    HttpExecutor.getApiService().registerOrder(paramMap),
                    payOrderCallback,
                    null
            );
        } else if (channelId == 88) {
            // 使用官网通用支付方式（88）
            // 88在czmethods中，且sdkUrl不为空才允许进行官网通用支付
            if (!isOfficialPayEnabled()) {
                // Uses the same rule as step 3.1 of getAvailableMethods: 88 must be in czmethods
                // and the official URL must be non-blank.
                SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
                Toaster.show(R.string.hf_txt_payment_unavailable);
                if (callback != null) {
                    callback.onPaymentError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
                }
                return;
            }

            // 获取当前 Activity
            Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            // Opening the URL needs an activity. Without one, the choice is reported as
            // CONTEXT_ERROR and the payment state is left as it is.
            if (currentActivity == null) {
                SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
                if (callback != null) {
                    callback.onPaymentError(SdkException.create(SdkException.ErrorCode.CONTEXT_ERROR, StringDecoder.decrypt("", "")));
                }
                return;
            }

            // The config cannot be null here, because isOfficialPayEnabled returned true only when
            // it exists.
            String sdkUrl2 = HFSdk.getInstance().getSdkConfig().getOfficialUrl();
            // 调用 openUrl 打开官网通用支付
            notifyPaymentLaunched(StringDecoder.decrypt("", ""));
            // Launch is reported before the URL opens, and notifyPaymentLaunched has already taken
            // its callback snapshot. That notification still arrives even though cancelPayment
            // clears the callback right after.
            SdkViewLauncher.getInstance().openUrl(currentActivity, sdkUrl2);
            // Leaving for the web page ends this payment locally: cancelPayment clears the order
            // and callback and finishes any recorded proxy activity.
            cancelPayment(StringDecoder.decrypt("", ""));
        } else {
            // 使用普通支付方式（支付渠道）
            if (this.order == null) {
                // Other method IDs go to PaymentRequest, which needs both the stored order and a
                // current activity.
                if (this.callback != null) {
                    this.callback.onPaymentError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
                }
                return;
            }

            // 需要有当前 Activity 才能发起支付
            Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                if (this.callback != null) {
                    this.callback.onPaymentError(SdkException.create(SdkException.ErrorCode.CONTEXT_ERROR, StringDecoder.decrypt("", "")));
                }
                return;
            }

            // 使用 PaymentRequest 处理其他支付方式
            new PaymentRequest(order, callback).pay(String.valueOf(channelId));
        }
    }

    /**
     * 判断官网通用支付（88）是否可用
     * 88在czmethods中 且 sdkUrl不为空
     */
    public static boolean isOfficialPayEnabled() {
        // Static, so it can be called without the instance; it applies the same test
        // getAvailableMethods uses for method 88.
        AppInfo sdkInfo = HFSdk.getInstance().getSdkConfig() != null ? HFSdk.getInstance().getSdkConfig().getSdkInfo() : null;
        return HFSdk.getInstance().getSdkConfig() != null && !StringUtil.isBlank(HFSdk.getInstance().getSdkConfig().getOfficialUrl())
                && sdkInfo != null && sdkInfo.getCzmethods() != null
                && Arrays.stream(sdkInfo.getCzmethods()).anyMatch(m -> m == 88);
    }

    /**
     * 获取SDK本身的方法ID
     *
     * @return 支付渠道存在时返回 18，否则返回 0
     */
    public int getSdkMethodId() {
        // The SDK's own method ID is 18 only when a channel has been set, so with no channel it
        // becomes 0 and no real method matches it.
        return channel != null ? 18 : 0;
    }

    /**
     * 取消支付
     * <p>
     * 重置所有支付相关的状态，包括：
     * • 清空订单信息、支付回调接口
     * • 清空待启动的订单、回调及超时任务
     * • 结束支付代理 Activity
     *
     * <p>在支付过程中调用，中断当前支付</p>
     */
    public synchronized void cancelPayment(String reason) {
        // 只有当 order、callback 都为 null 且没有正在启动时，才表示没有支付
        if (order == null && callback == null && !launching) { return; }

        // 记录取消原因
        SdkLogger.log(LogLevel.WARN, logTag, LogTextBuilder.appendAll("", "", new StringBuilder(), reason));

        // 重置所有状态，下次支付时重新获取
        clearOrderIfCallback(null);  // 清理订单信息
        // Launch state is cleared together with the order, so a pending timeout cannot fail a
        // payment that was already cancelled.
        launching = false;
        pendingOrder = null;
        pendingCallback = null;
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        // Null and 0 finish whatever proxy activity is recorded, without an identity check, on the
        // next main-loop pass.
        scheduleFinishActivity(null, 0);
    }

    /**
     * 仅在回调实例一致时清理订单数据（传入 null 时总是清理）
     */
    public synchronized void clearOrderIfCallback(TrackingPayCallback wrapped) {
        // Null clears unconditionally. A wrapper from an earlier payment no longer matches the
        // stored callback, so it cannot wipe the order of the payment that replaced it.
        if (wrapped == null || callback == wrapped) {
            order = null;
            callback = null;
            officialEnabled = false;
        }
    }

    /**
     * Takes pendingCallback before clearing the pending fields, so the error can still be
     * delivered after the state is reset. The callback runs on the calling thread without a post.
     */
    public void failPayment(String message) {
        IPaymentCallback cb = pendingCallback;
        launching = false;
        pendingOrder = null;
        pendingCallback = null;
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        if (cb != null) {
            // The given message is wrapped as CONTEXT_ERROR, since every caller here reaches this
            // point through a failed or timed-out proxy launch.
            cb.onPaymentError(SdkException.create(SdkException.ErrorCode.CONTEXT_ERROR, message));
        }
    }

    /**
     * Runs from the handler timeout; it acts only if launching is still true, so a launch cleared
     * in time makes this a no-op.
     */
    public synchronized void cancelPendingLaunch() {
        if (launching) {
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
            failPayment(StringDecoder.decrypt("", ""));
        }
    }

    /**
     * Does nothing when no channel is set or the channel reports itself initialized; otherwise it
     * hands the callback to channel.initialize.
     */
    public synchronized void initSdkPayment(HFSdkCallbacks.SkusPriceCallback callback) {
        // 如果 channel 为 null，记录错误并返回
        if (this.channel == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // 如果已经初始化，则不需要重复初始化
        if (channel.initialized.get()) {
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // 初始化 SDK 支付渠道
        channel.initialize(callback);
        // Logs the channel's concrete class name, so the log shows which implementation was
        // initialized.
        SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", "") + channel.getClass().getSimpleName());
    }

    /**
     * 延迟结束当前记录的支付代理 Activity
     * <p>传入 activity 时，只有与记录的 Activity 一致才会结束</p>
     */
    public synchronized void scheduleFinishActivity(PaymentProxyActivity activity, long delayMs) {
        // The weakly held activity may already be collected, in which case there is nothing to
        // finish.
        Activity target = activityRef != null ? activityRef.get() : null;
        if (target == null) { return; }
        // A non-null activity must be the recorded one, so a proxy instance cannot finish a
        // different recorded activity.
        if (activity != null && target != activity) { return; }
        // The reference is cleared before posting, so repeated calls schedule at most one finish
        // for the same activity.
        activityRef = null;
        handler.postDelayed(() -> {
            // Math.max clamps a negative delay to 0, and the finishing and destroyed checks skip
            // an activity that is already closing when the post runs.
            if (!target.isFinishing() && !target.isDestroyed()) { target.finish(); }
        }, Math.max(0, delayMs));
    }

    /**
     * Builds the common order fields with buildOrderParams and adds the error message, using ""
     * for null, before tracking the event.
     */
    @SuppressWarnings("SameParameterValue")
    public static void reportOrderEvent(OrderInfo orderInfo, String eventName, String errorMsg) {
        HashMap<String, Object> params = buildOrderParams(orderInfo, eventName);
        params.put(StringDecoder.decrypt("", ""), errorMsg != null ? errorMsg : "");
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), params);
    }

    /**
     * With a null order, only the event name is recorded; otherwise the order's IDs are added,
     * with null values replaced by empty strings.
     */
    public static HashMap<String, Object> buildOrderParams(OrderInfo orderInfo, String eventName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), eventName != null ? eventName : "");
        if (orderInfo == null) { return params; }
        params.put(StringDecoder.decrypt("", ""), orderInfo.getCpOrderId() != null ? orderInfo.getCpOrderId() : "");
        params.put(StringDecoder.decrypt("", ""), orderInfo.getGameGoodsId() != null ? orderInfo.getGameGoodsId() : "");
        params.put(StringDecoder.decrypt("", ""), orderInfo.getOrderId() != null ? orderInfo.getOrderId() : "");
        return params;
    }
}
