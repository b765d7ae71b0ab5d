/*
 * Collects the SDK's callback and listener interfaces and an immutable holder for them. Most
 * interfaces only fix the type argument of IResultCallback, for example LoginCallback receives a
 * UserInfo, and add no methods. ConsentCallback adds a default that forwards an int response to
 * onSuccess. A host builds a Callbacks through create(), chained setters and build(); each slot
 * left unset stays null and its getter returns null, so code that reads a slot must check it
 * before calling.
 */
package com.norvovex.sdk;

import com.norvovex.sdk.callback.IExitCallback;
import com.norvovex.sdk.callback.IHttpCallback;
import com.norvovex.sdk.callback.IPaymentCallback;
import com.norvovex.sdk.callback.IResultCallback;
import com.norvovex.sdk.data.AttributionData;
import com.norvovex.sdk.data.DeepLinkData;
import com.norvovex.sdk.data.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, just the nested types
 * below.
 */
public class HFSdkCallbacks {

    /**
     * 初始化回调（实际上是IResultCallback<String>）
     */
    public interface InitCallback extends IResultCallback<String> {
    }

    /**
     * SKU价格回调（实际上是IResultCallback<Map<String, String>>）
     */
    public interface SkusPriceCallback extends IResultCallback<Map<String, String>> {
    }

    /**
     * 获取SKU列表回调（实际上是IResultCallback<List<String>>）
     */
    public interface GetSkusCallback extends IResultCallback<List<String>> {
    }

    /**
     * Declares no members, so an implementer satisfies IPaymentCallback alone.
     */
    public interface PayCallback extends IPaymentCallback {
    }

    /**
     * On success it delivers a UserInfo, as fixed by the IResultCallback type argument.
     */
    public interface LoginCallback extends IResultCallback<UserInfo> {
    }

    /**
     * 选择照片回调
     */
    public interface SelectPhotoCallback extends IResultCallback<String> {
    }

    /**
     * 检查多个url回调
     */
    public interface CheckUrlsCallback extends IResultCallback<List<String>> {
    }

    /**
     * 退出回调
     */
    public interface ExitCallback extends IExitCallback {
    }

    /**
     * http 回调
     */
    public interface HttpCallback<T> extends IHttpCallback<T> {
    }

    /**
     * GDPR / ATT 响应回调
     */
    public interface ConsentCallback extends IResultCallback<Integer> {
        /**
         * 用户响应回调
         *
         * @param consentStatus 授权响应
         */
        default void onConsentResponse(int consentStatus) {
            // The int is boxed to Integer to match IResultCallback<Integer>, so an implementer who
            // overrides only onSuccess still receives every response delivered through this
            // method.
            onSuccess(consentStatus);
        }
    }

    /**
     * 会话事件监听器
     */
    public interface SessionListener {
        /**
         * Session 开始事件
         *
         * @param sessionId Session ID
         */
        void onSessionStart(String sessionId);

        /**
         * Session 结束事件
         *
         * @param sessionId 会话ID
         * @param duration  会话时长
         */
        void onSessionEnd(String sessionId, long duration);
    }

    /**
     * 归因数据监听器
     */
    public interface AttributionListener {
        /**
         * 归因数据成功回调
         *
         * @param data 归因数据
         */
        void onAttributionData(AttributionData data);

        /**
         * 归因失败回调
         *
         * @param error 错误信息
         */
        void onAttributionError(String error);
    }

    /**
     * 防沉迷回调接口
     */
    public interface AntiAddictionCallback {
        /**
         * 当检测到用户受限时触发
         *
         * @param rcode 限制等级
         * @param msg   提示信息
         */
        void onRestricted(int rcode, String msg);
    }


    /**
     * 深度链接数据监听器
     * <p>
     * 用于监听深度链接数据
     * </p>
     */
    public interface DeepLinkListener {
        /**
         * 深度链接数据回调
         *
         * @param data 深度链接数据
         */
        void onDeepLinkData(DeepLinkData data);
    }

    /**
     * 回调记录类
     */
    public static class Callbacks {
        /**
         * Each field is final and set once from the builder; any of them may be null when its
         * setter was never called.
         */
        private final InitCallback initCallback;
        private final SkusPriceCallback skusPriceCallback;
        private final LoginCallback loginCallback;
        private final PayCallback payCallback;
        private final ConsentCallback consentCallback;
        private final ExitCallback exitCallback;
        private final CheckUrlsCallback checkUrlsCallback;
        private final SessionListener sessionListener;
        private final AntiAddictionCallback antiAddictionCallback;
        private final AttributionListener attributionListener;
        private final DeepLinkListener deepLinkListener;

        /**
         * The only way to obtain a Callbacks, because the constructor is private.
         */
        public static Builder create() {
            return new Builder();
        }

        /**
         * Getters return the stored reference as it is, null included; none substitutes a no-op
         * callback.
         */
        public InitCallback getInitCallback() {
            return initCallback;
        }

        public SkusPriceCallback getSkusPriceCallback() {
            return skusPriceCallback;
        }

        public LoginCallback getLoginCallback() {
            return loginCallback;
        }

        public PayCallback getPayCallback() {
            return payCallback;
        }

        public ConsentCallback getConsentCallback() {
            return consentCallback;
        }

        public ExitCallback getExitCallback() {
            return exitCallback;
        }

        public CheckUrlsCallback getCheckUrlsCallback() {
            return checkUrlsCallback;
        }

        public SessionListener getSessionListener() {
            return sessionListener;
        }

        public AntiAddictionCallback getAntiAddictionCallback() {
            return antiAddictionCallback;
        }

        public AttributionListener getAttributionListener() {
            return attributionListener;
        }

        public DeepLinkListener getDeepLinkListener() {
            return deepLinkListener;
        }

        /**
         * Copies all eleven builder slots; GetSkusCallback, SelectPhotoCallback and HttpCallback
         * have no slot, so a Callbacks does not carry them.
         */
        private Callbacks(Builder builder) {
            this.initCallback = builder.initCallback;
            this.skusPriceCallback = builder.skusPriceCallback;
            this.loginCallback = builder.loginCallback;
            this.payCallback = builder.payCallback;
            this.consentCallback = builder.consentCallback;
            this.exitCallback = builder.exitCallback;
            this.checkUrlsCallback = builder.checkUrlsCallback;
            this.sessionListener = builder.sessionListener;
            this.antiAddictionCallback = builder.antiAddictionCallback;
            this.attributionListener = builder.attributionListener;
            // Callback objects are shared, not copied: these are the same instances the host
            // passed to the setters.
            this.deepLinkListener = builder.deepLinkListener;
        }

        /**
         * Mutable and unsynchronized, so one builder should be filled on a single thread; each
         * setter overwrites the previous value and returns this for chaining.
         */
        public static class Builder {
            private InitCallback initCallback;
            private SkusPriceCallback skusPriceCallback;
            private LoginCallback loginCallback;
            private PayCallback payCallback;
            private ConsentCallback consentCallback;
            private ExitCallback exitCallback;
            private CheckUrlsCallback checkUrlsCallback;
            private SessionListener sessionListener;
            private AntiAddictionCallback antiAddictionCallback;
            private AttributionListener attributionListener;
            /**
             * All slots start null, and only those whose setter is called before build are filled.
             */
            private DeepLinkListener deepLinkListener;

            /**
             * 设置初始化回调
             *
             * @param initCallback InitCallback
             */
            public Builder setInitCallback(InitCallback initCallback) {
                // Calling again replaces the earlier callback, and passing null empties the slot.
                this.initCallback = initCallback;
                return this;
            }

            /**
             * 设置SKU价格回调
             *
             * @param skusPriceCallback SkusPriceCallback
             */
            public Builder setSkusPriceCallback(SkusPriceCallback skusPriceCallback) {
                this.skusPriceCallback = skusPriceCallback;
                return this;
            }

            /**
             * 设置登录回调
             *
             * @param loginCallback LoginCallback
             */
            public Builder setLoginCallback(LoginCallback loginCallback) {
                this.loginCallback = loginCallback;
                return this;
            }

            /**
             * 设置支付回调
             *
             * @param payCallback PayCallback
             */
            public Builder setPayCallback(PayCallback payCallback) {
                this.payCallback = payCallback;
                return this;
            }


            /**
             * 设置 GDPR/ATT 响应回调
             *
             * @param consentCallback ConsentCallback
             */
            public Builder setConsentCallback(ConsentCallback consentCallback) {
                this.consentCallback = consentCallback;
                return this;
            }

            /**
             *退出应用通知
             *
             */
            public Builder setExitCallback(ExitCallback exitCallback) {
                this.exitCallback = exitCallback;
                return this;
            }


            /**
             * 设置CheckUrls回调
             *
             * @param checkUrlsCallback CheckUrlsCallback
             */
            public Builder setCheckUrlsCallback(CheckUrlsCallback checkUrlsCallback) {
                this.checkUrlsCallback = checkUrlsCallback;
                return this;
            }

            /**
             * 设置Session事件监听器
             *
             * @param sessionListener SessionListener
             */
            public Builder setSessionListener(SessionListener sessionListener) {
                this.sessionListener = sessionListener;
                return this;
            }

            /**
             * 设置防沉迷回调
             *
             * @param antiAddictionCallback AntiAddictionCallback
             */
            public Builder setAntiAddictionCallback(AntiAddictionCallback antiAddictionCallback) {
                this.antiAddictionCallback = antiAddictionCallback;
                return this;
            }

            /**
             * 设置归因数据监听器
             *
             * @param attributionListener AttributionListener
             */
            public Builder setAttributionListener(AttributionListener attributionListener) {
                this.attributionListener = attributionListener;
                return this;
            }

            /**
             * 设置深度链接数据监听器
             *
             * @param deepLinkListener DeepLinkListener
             */
            public Builder setDeepLinkListener(DeepLinkListener deepLinkListener) {
                // The order of setter calls does not matter; only the values held at build time
                // count.
                this.deepLinkListener = deepLinkListener;
                return this;
            }

            /**
             * 构建Callbacks对象
             *
             * @return Callbacks
             */
            public Callbacks build() {
                // Takes a snapshot of the current slots: later setter calls on this builder do not
                // change an already built Callbacks, and the builder can be reused to build more.
                return new Callbacks(this);
            }
        }
    }
}
