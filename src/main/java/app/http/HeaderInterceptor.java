/*
 * Rewrites each outgoing request before passing it down the chain. It sets a user-agent taken from
 * the SDK's device manager and one fixed header, and adds a third header only when the body is not
 * multipart.
 */
package app.http;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.StringDecoder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求头处理拦截器
 * 功能:
 * 1. 添加设备User-Agent
 * 2. 设置公共请求头
 */
public final class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        
        // 获取User-Agent
        String userAgent = HFSdk.getInstance().deviceManager.getUserAgent();
        
        // 构建新的请求
        Request.Builder builder = original.newBuilder();
        // header() calls Request.Builder.header, which replaces any value already set under that
        // name instead of adding a second one.
        header(builder, StringDecoder.decrypt("", ""), userAgent);
        header(builder, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));

        // Multipart请求体不额外设置此请求头
        RequestBody body = original.body();
        boolean isMultipart = body instanceof okhttp3.MultipartBody;
        if (!isMultipart) {
            header(builder, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        }

        // 保持原有的请求方法和请求体
        builder.method(original.method(), original.body());
        
        // The rebuilt request keeps the original method and body, so it differs from the original
        // only in these headers.
        return chain.proceed(builder.build());
    }

    /** OkHttp refuses a header without a name: such a header is left out. */
    private static void header(Request.Builder builder, String name, String value) {
        if (!name.isEmpty()) {
            builder.header(name, value);
        }
    }
}
