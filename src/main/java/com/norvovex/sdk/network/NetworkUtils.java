/*
 * Static helpers shared by the network callbacks in this package. A single Gson instance and the
 * SKU list Type are built once in the static initializer, and SkuListCallback reuses them to parse
 * product arrays. getConfig returns the SDK configuration or fails fast when it is absent.
 * handleLoginResult turns a failed or unparseable login response into a log entry, an optional
 * toast and an SdkException for the callback. filterGoodsIds reduces parsed SKUs to their goods
 * IDs.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.SkuInfo;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import auth.MessageBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求工具类
 * 处理网络请求和数据解析的静态方法
 */
public abstract class NetworkUtils {

    public static final Gson gson;
    public static final Type listType;

    static {
        StringDecoder.decrypt("", "");
        gson = new Gson();
        // SkuListCallback passes this Type to Gson when it converts the SKU array into
        // List<SkuInfo>.
        listType = new SkuListTypeToken().getType();
    }

    /**
     * 获取SDK配置
     */
    public static HFSdkConfig getConfig() {
        HFSdkConfig config = HFSdk.getInstance().getSdkConfig();
        // Throwing IllegalStateException instead of returning null lets callers such as
        // SkuListCallback call setSkus on the result directly.
        if (config == null) {
            throw new IllegalStateException(StringDecoder.decrypt("", ""));
        }
        return config;
    }

    /**
     * 处理登录失败结果并回调错误
     */
    public static void handleLoginResult(String tag, String successMessage,
                                         UserInfo userInfo, Context context,
                                         HFSdkCallbacks.LoginCallback loginCallback, boolean suppressToastOn28) {
        // A null response is treated as a network or parse failure. The callback gets
        // NETWORK_PARSE_ERROR with the network-error string resource when a context is present,
        // otherwise a decoded fallback, and no toast is shown.
        if (userInfo == null) {
            SdkLogger.log(LogLevel.ERROR, tag, MessageBuilder.buildMessage("", "",
                    new StringBuilder().append(StringDecoder.decrypt("", "")).append(successMessage)));
            if (loginCallback != null) {
                String message = context != null ? context.getString(R.string.hf_txt_network_error) : StringDecoder.decrypt("", "");
                loginCallback.onError(SdkException.create(SdkException.ErrorCode.NETWORK_PARSE_ERROR, message));
            }
            return;
        }

        int errorCode = userInfo.getErrorCode();
        String errorMessage = userInfo.getErrorMessage();
        // 错误码为0但用户ID为空
        boolean isMissingUserId = errorCode == 0 && StringUtil.isBlank(userInfo.getUserId());

        // Chooses the message. A missing user ID uses a message built from successMessage.
        // Otherwise it is the server's errorMessage if non-blank, or else successMessage plus a
        // decoded fragment plus the code; for code 5 with a blank message, 5 ends the text.
        String displayMessage = isMissingUserId ? MessageBuilder.buildMessage("", "", new StringBuilder().append(successMessage)) :
                (!StringUtil.isBlank(errorMessage) ? errorMessage : successMessage + StringDecoder.decrypt("", "") + errorCode);

        SdkLogger.log(LogLevel.ERROR, tag,
                LogTextBuilder.appendAll("", "",
                        new StringBuilder().append(successMessage).append(StringDecoder.decrypt("", ""))
                                .append(errorCode).append(StringDecoder.decrypt("", ""))
                                .append(userInfo.getUserId())
                                .append(StringDecoder.decrypt("", ""))
                                .append(isMissingUserId), displayMessage));

        // The toast is skipped for code 28 only when suppressToastOn28 is true; every call in
        // these files passes false.
        boolean shouldToast = !suppressToastOn28 || errorCode != 28;

        // A missing user ID never toasts, because the caller's message then comes from
        // successMessage rather than errorMessage.
        if (!StringUtil.isBlank(errorMessage) && shouldToast && !isMissingUserId) {
            Toaster.show(errorMessage);
        }

        if (loginCallback != null) {
            // Unlike the null case, the response's error code is carried into the
            // AUTHENTICATION_ERROR exception.
            loginCallback.onError(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR, displayMessage, errorCode));
        }
    }

    /**
     * 过滤有效的SKU ID列表
     */
    public static ArrayList<String> filterGoodsIds(List<SkuInfo> skuList) {
        // Returns null, not an empty list, for null or empty input and when no entry has a
        // non-blank goods ID, so callers must null-check. Null entries are skipped.
        if (skuList == null || skuList.isEmpty()) {
            return null;
        }

        ArrayList<String> goodsIdList = new ArrayList<>();
        for (SkuInfo skuInfo : skuList) {
            if (skuInfo != null && !StringUtil.isBlank(skuInfo.getGoodsId())) {
                goodsIdList.add(skuInfo.getGoodsId());
            }
        }

        return goodsIdList.isEmpty() ? null : goodsIdList;
    }

}
