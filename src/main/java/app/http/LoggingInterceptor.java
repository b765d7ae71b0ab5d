/*
 * When SdkLogger.debugEnabled is set, logs each request before it proceeds: URL, method, headers
 * with sensitive values masked, and body. After the response arrives it logs status, elapsed
 * milliseconds, headers, body size and at most 1000 characters of body. Each logging block catches
 * its own exceptions and logs them at ERROR, so a logging failure does not stop the request; only
 * an exception from chain.proceed is rethrown. Multipart request bodies go through
 * logMultipartBody, which logs every part by name. With debug logging off, the call is only timed
 * and the response passed through.
 */
package app.http;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;

public final class LoggingInterceptor implements Interceptor {
    
    @Override
    public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
        okhttp3.Request request = chain.request();
        
        // 只在Debug模式下记录详细日志
        if (SdkLogger.debugEnabled) {
            // 记录请求日志
            try {
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + request.url());
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + request.method());
                
                // 记录请求头
                if (request.headers().size() > 0) {
                    SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                    for (int i = 0; i < request.headers().size(); i++) {
                        String headerName = request.headers().name(i);
                        String headerValue = request.headers().value(i);
                        // isSensitiveKey decides by header name alone; a matching value is
                        // replaced by its maskString form, so that header's raw value is not
                        // written by this loop.
                        if (SdkLogger.isSensitiveKey(headerName)) {
                            headerValue = SdkLogger.maskString(headerValue);
                        }
                        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + headerName
                                + StringDecoder.decrypt("", "") + headerValue);
                    }
                }
                
                // 记录请求体
                if (request.body() != null) {
                    if (request.body() instanceof okhttp3.MultipartBody) {
                        logMultipartBody((okhttp3.MultipartBody) request.body());
                    } else {
                        // The body is serialized into a separate okio Buffer so its bytes can be
                        // read back as text for the log.
                        okio.Buffer buffer = new okio.Buffer();
                        request.body().writeTo(buffer);
                        
                        // UTF-8 is used unless the body's media type names a charset;
                        // contentType.charset(UTF8) returns the given default when the type has no
                        // charset parameter.
                        Charset charset = UTF8;
                        okhttp3.MediaType contentType = request.body().contentType();
                        if (contentType != null) {
                            charset = contentType.charset(UTF8);
                        }
                        
                        String bodyString = buffer.readString(charset);
                        if (!bodyString.isEmpty()) {
                            try {
                                // If sanitizeJson throws, the catch below logs the unsanitized
                                // body text instead.
                                String formattedJson = SdkLogger.sanitizeJson(bodyString);
                                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + formattedJson);
                            } catch (Exception e) {
                                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + bodyString);
                            }
                        }
                    }
                }
                
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
            } catch (Exception e) {
                // A failure anywhere in request logging is reported with the exception's message
                // appended, and the request still proceeds.
                SdkLogger.log(LogLevel.ERROR, tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))));
            }
        }
        
        // 执行请求并记录响应
        long startTime = System.currentTimeMillis();
        okhttp3.Response response;
        
        // Timing starts after request logging, so costTime covers only the rest of the chain and
        // the network call, not the logging above.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // A failed call is logged only in debug mode and then rethrown unchanged, so callers
            // see the same exception as without this interceptor.
            if (SdkLogger.debugEnabled) {
                SdkLogger.log(LogLevel.ERROR, tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))));
            }
            throw e;
        }
        
        long endTime = System.currentTimeMillis();
        // Wall-clock difference in milliseconds; a start of 1000 and an end of 1250 logs 250.
        long costTime = endTime - startTime;
        
        if (SdkLogger.debugEnabled) {
            // 记录响应日志
            try {
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                // response.request() is the request that produced this response, so its URL
                // reflects any rewrite or redirect made further down the chain.
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + response.request().url());
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + response.code() + " " + response.message());
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + costTime
                        + StringDecoder.decrypt("", ""));
                
                // 记录响应头
                if (response.headers().size() > 0) {
                    SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                    for (int i = 0; i < response.headers().size(); i++) {
                        String headerName = response.headers().name(i);
                        String headerValue = response.headers().value(i);
                        if (SdkLogger.isSensitiveKey(headerName)) {
                            headerValue = SdkLogger.maskString(headerValue);
                        }
                        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + headerName
                                + StringDecoder.decrypt("", "") + headerValue);
                    }
                }
                
                // 记录响应体
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // contentLength is -1 when the size is unknown; the size line then uses
                    // alternative text instead of a number.
                    long contentLength = responseBody.contentLength();
                    // Logs a copy of the body's first megabyte; the response keeps its own bytes
                    String bodyString = response.peekBody(1024 * 1024).string();
                    
                    SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "")
                            + (contentLength != -1 ? contentLength + StringDecoder.decrypt("", "")
                            : StringDecoder.decrypt("", "")));
                    
                    if (!bodyString.isEmpty()) {
                        try {
                            String formattedJson = SdkLogger.sanitizeJson(bodyString);
                            // 超过1000个字符时截断输出
                            if (formattedJson.length() > 1000) {
                                 // Text longer than 1000 characters is cut to its first 1000 and
                                 // followed by a marker; a 2500-character sanitized body logs
                                 // characters 0 to 999.
                                 SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "")
                                         + formattedJson.substring(0, 1000) + StringDecoder.decrypt("", ""));
                            } else {
                                 SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + formattedJson);
                            }
                        } catch (Exception e) {
                            // The raw-text fallback applies the same 1000-character cut as the
                            // sanitized branch.
                            if (bodyString.length() > 1000) {
                                 SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "")
                                         + bodyString.substring(0, 1000) + StringDecoder.decrypt("", ""));
                            } else {
                                 SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + bodyString);
                            }
                        }
                    }
                }
                
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
            } catch (Exception e) {
                // A failure while logging the response is reported at ERROR but does not affect
                // the response returned.
                SdkLogger.log(LogLevel.ERROR, tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))));
            }
        }
        
        // The response from chain.proceed is returned as is; peekBody read only a copy, so its
        // body is still unread for the caller.
        return response;
    }
    
    /**
     * 记录Multipart请求体
     */
    public static void logMultipartBody(okhttp3.MultipartBody multipartBody) throws java.io.IOException {
        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
        
        // For each part, the field name is taken from one of the part's headers, and the part is
        // logged either briefly or with its full text.
        for (okhttp3.MultipartBody.Part part : multipartBody.parts()) {
            String partName = null;
            okhttp3.Headers headers = part.headers();
            
            // 从part的请求头中解析字段名
            String ct = headers != null ? part.headers().get(StringDecoder.decrypt("", "")) : null;
            // partName stays null when the part has no headers, the header is absent, or no
            // segment matches.
            if (ct != null) {
                String[] headerParts = ct.split(StringDecoder.decrypt("", ""));
                for (String hp : headerParts) {
                    String trimmed = hp.trim();
                    if (trimmed.startsWith(StringDecoder.decrypt("", ""))) {
                        partName = trimmed.substring(5);
                        // 去掉首尾的包裹字符
                        if (partName.startsWith(StringDecoder.decrypt("", ""))
                                && partName.endsWith(StringDecoder.decrypt("", ""))) {
                            // When the name starts and ends with the wrapping text, one character
                            // is dropped from each end; a 6-character value keeps characters 1 to
                            // 4.
                            partName = partName.substring(1, partName.length() - 1);
                        }
                        // Only the first matching segment counts.
                        break;
                    }
                }
            }
            
            okhttp3.RequestBody partBody = part.body();
            okhttp3.MediaType contentType = partBody.contentType();
            // contentLength may be -1 when the part's size is unknown.
            long contentLength = partBody.contentLength();
            
            // A part whose name equals one particular value is logged by name, length and content
            // type without reading its bytes. Every other part, including an unnamed one
            // (equals(null) is false), is written to a buffer and logged as UTF-8 text.
            if (StringDecoder.decrypt("", "").equals(partName)) {
                SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + partName
                        + StringDecoder.decrypt("", "") + contentLength
                        + StringDecoder.decrypt("", "") + contentType);
            } else {
                // 读取part内容
                okio.Buffer partBuffer = new okio.Buffer();
                partBody.writeTo(partBuffer);
                
                String partContent = partBuffer.readUtf8();
                
                // 脱敏敏感字段
                if (partName != null && SdkLogger.isSensitiveKey(partName)) {
                    partContent = SdkLogger.maskString(partContent);
                }
                
                SdkLogger.log(LogLevel.INFO, tag, LogTextBuilder.appendAll("", "",
                        new StringBuilder().append(StringDecoder.decrypt("", "")).append(partName),
                        partContent));
            }
        }
    }

    /**
     * Log tag shared by every line this class writes, including the static logMultipartBody.
     */
    public static final String tag = StringDecoder.decrypt("", "");
    
    /**
     * 默认字符集
     */
    public static final Charset UTF8 = StandardCharsets.UTF_8;
}
