/*
 * Checks an order and the signed-in player, builds a URL-encoded parameter string and opens a
 * payment screen on the main thread. pay checks for a null order, then a missing role id, then a
 * missing user token, and reports the first failure through the PayCallback. It then takes the
 * payment method from the first vararg, or uses a default. The app, user, order, device and role
 * parameters are joined as key-value pairs and passed to launchPayment. launchPayment either
 * builds a view intent for a URL or targets the in-app WebView with the parameters as an extra,
 * and it reports launch or failure to PaymentManager rather than to the PayCallback.
 */
package com.norvovex.sdk.network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.OrderInfo;
import com.norvovex.sdk.data.RoleInfo;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.view.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.executor.StringUtil;
import app.executor.ThreadHelper;
import auth.MessageBuilder;
import payment.PaymentManager;

public final class PaymentRequest {
    public final OrderInfo orderInfo;
    public final HFSdkCallbacks.PayCallback payCallback;

    public PaymentRequest(OrderInfo order, HFSdkCallbacks.PayCallback payCallback) {
        this.orderInfo = order;
        this.payCallback = payCallback;
    }

    // region Payment Launch

    public static void launchPayment(String method, String url) {
        String tag = StringDecoder.decrypt("", "");
        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));

        Intent intent;

        // Only a method equal to this decoded value takes the external-URL path; every other
        // method, including null, goes to the in-app WebView.
        if (StringDecoder.decrypt("", "").equals(method)) {
            StringBuilder builder = new StringBuilder().append(NetworkManager.getInstance().getCurrentUrl());
            String baseUrl = MessageBuilder.buildMessage("", "", builder);
            // A blank url leaves the base URL unchanged, so nothing is appended to it.
            String fullUrl = !StringUtil.isBlank(url)
                    ? LogTextBuilder.appendAll("", "", new StringBuilder(baseUrl), url)
                    : baseUrl;
            Uri uri = Uri.parse(fullUrl);
            intent = new Intent(StringDecoder.decrypt("", ""), uri);
        } else {

            intent = new Intent();
            intent.putExtra(StringDecoder.decrypt("", ""), url);
            // SINGLE_TOP lets a WebView already on top receive this intent instead of stacking a
            // new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            // Without a current activity the intent gets no target class; the activity check below
            // then stops the launch.
            if (currentActivity != null) {
                intent.setClass(currentActivity, WebView.class);
            }
        }

        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // A missing foreground activity is reported to PaymentManager as CONTEXT_ERROR, not to any
        // PayCallback, and nothing is started.
        if (activity == null) {
            PaymentManager.getInstance().notifyPaymentError(
                    SdkException.create(SdkException.ErrorCode.CONTEXT_ERROR, StringDecoder.decrypt("", "")));
            return;
        }

        activity.startActivity(intent);

        PaymentManager.getInstance().notifyPaymentLaunched(StringDecoder.decrypt("", ""));

        // For the external-URL method, PaymentManager is told to cancel the payment right after
        // the launch notice.
        if (StringDecoder.decrypt("", "").equals(method)) {
            PaymentManager.getInstance().cancelPayment(StringDecoder.decrypt("", ""));
        }
    }

    // endregion

    public final void pay(String... paymentMethodParts) {
        // Each failed precondition reaches the caller only when payCallback is non-null, and the
        // method returns without launching anything.
        if (orderInfo == null) {
            if (payCallback != null) {
                payCallback.onPaymentError(
                        SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER,
                                StringDecoder.decrypt("", "")));
            }
            return;
        }
        RoleInfo role = HFSdk.getInstance().getRoleInfo();
        if (role == null || StringUtil.isBlank(role.getRoleId())) {
            if (payCallback != null) {
                payCallback.onPaymentError(
                        SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER,
                                StringDecoder.decrypt("", "")));
            }
            return;
        }
        UserInfo user = UserStore.getInstance().getCurrentUser();
        if (user == null || StringUtil.isBlank(user.getToken())) {
            if (payCallback != null) {
                payCallback.onPaymentError(
                        SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR,
                                StringDecoder.decrypt("", "")));
            }
            return;
        }
        String paymentMethod = StringDecoder.decrypt("", "");
        // Only the first vararg is used; further values are ignored, and a call with no arguments
        // keeps the default method.
        if (paymentMethodParts.length > 0) {
            paymentMethod = paymentMethodParts[0];
        }

        String logTag = StringDecoder.decrypt("", "");
        SdkLogger.log(LogLevel.INFO, logTag, LogTextBuilder.appendAll("", "", new StringBuilder(), paymentMethod));

        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
        params.put(StringDecoder.decrypt("", ""), user.getUserId());
        params.put(StringDecoder.decrypt("", ""), orderInfo.getServerId());
        params.put(StringDecoder.decrypt("", ""), orderInfo.getCpOrderId());
        params.put(StringDecoder.decrypt("", ""), orderInfo.getGameGoodsId());
        // The price is sent in its String.valueOf text form.
        params.put(StringDecoder.decrypt("", ""), String.valueOf(orderInfo.getGoodsPrice()));
        params.put(StringDecoder.decrypt("", ""), orderInfo.getExtData());
        params.put(StringDecoder.decrypt("", ""), paymentMethod);
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());

        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getAppsflyerId());
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getAdvertisingId());

        params.put(StringDecoder.decrypt("", ""), role.getRoleId());
        params.put(StringDecoder.decrypt("", ""), user.getToken());

        String encodedParams;
        try {
            StringBuilder sb = new StringBuilder();
            // HashMap iteration order is unspecified, so the order of pairs in the string can
            // vary; keys are appended as they are, while each value is URL-encoded and must be
            // non-null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey())
                        .append(StringDecoder.decrypt("", ""))
                        .append(URLEncoder.encode(entry.getValue(), StringDecoder.decrypt("", "")))
                        .append(StringDecoder.decrypt("", ""));
            }
            // Removes one character, the end of the separator appended after the last pair; an
            // empty map leaves the string empty.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            encodedParams = sb.toString();
        } catch (UnsupportedEncodingException e) {
            String tag = StringDecoder.decrypt("", "");
            String msg = StringDecoder.decrypt("", "") + e.getMessage();
            SdkLogger.log(LogLevel.ERROR, tag, msg);
            encodedParams = "";
        }

        final String finalPaymentMethod = paymentMethod;
        final String finalEncodedParams = encodedParams;

        // launchPayment starts an activity, so it is posted to the main thread; the final copies
        // exist so the lambda can capture them.
        ThreadHelper.runOnMainThread(() -> {
            launchPayment(finalPaymentMethod, finalEncodedParams);
        });
    }
}
