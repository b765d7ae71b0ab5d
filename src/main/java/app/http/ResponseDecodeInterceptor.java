/*
 * Reads the body of each successful response. When the text is strict Base64 whose bytes are valid
 * UTF-8, it is replaced with Base64Codec.decode's result; other text passes through unchanged.
 * Unsuccessful responses and those without a body are returned as received. Once read, the body is
 * rebuilt from the string with the original media type, and a decoding failure is logged while
 * keeping the text as read.
 */
package app.http;

import android.util.Base64;

import app.executor.Base64Codec;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 响应解码拦截器 - 兼容加密和明文响应
 * 
 * 功能:
 * 1. 检测响应是否为Base64加密格式
 * 2. 如果是加密响应,自动解密
 * 3. 否则原样传递给下游
 */
public final class ResponseDecodeInterceptor implements Interceptor {
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            return response;
        }
        okhttp3.ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        MediaType mediaType = body.contentType();
        String content;
        try {
            // string() consumes the stream, so the body is closed here and a replacement built
            // below; a read failure is logged and rethrown.
            content = body.string();
        } catch (IOException e) {
            SdkLogger.logError(tag, StringDecoder.decrypt("", ""), e);
            throw e;
        } finally {
            body.close();
        }
        // An empty body only logs a warning and is passed on as an empty body.
        if (content == null || content.isEmpty()) {
            SdkLogger.log(LogLevel.WARN, tag, StringDecoder.decrypt("", ""));
        } else {
            try {
                // 严格的Base64（重新编码后不变）且解出UTF-8文本的内容视为加密响应
                boolean isBase64;
                try {
                    // Three checks must pass. The text, with a pattern removed, must
                    // Base64-decode; the bytes must be valid UTF-8; and re-encoding them without
                    // line wraps must equal the trimmed text without CR and LF. "aGk=" passes all
                    // three.
                    byte[] bytes = Base64.decode(content.trim().replaceAll(StringDecoder.decrypt("", ""), ""),
                            Base64.DEFAULT);
                    StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
                    isBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                            .equals(content.trim().replace("\r", "").replace("\n", ""));
                } catch (IllegalArgumentException | CharacterCodingException e) {
                    isBase64 = false;
                }
                if (isBase64) {
                    // Decoding is delegated to Base64Codec with the original, untrimmed text.
                    String decoded = Base64Codec.decode(content);
                    SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                    content = decoded;
                } else {
                    SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
                }
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))));
            }
        }
        // ResponseDecodeInterceptor: The string is re-encoded with the media type's charset, or
        // UTF-8 when none is given, so downstream readers get a fully buffered body.
        okhttp3.ResponseBody newBody = okhttp3.ResponseBody.create(content, mediaType);
        return response.newBuilder().body(newBody).build();
    }

    public static final String tag = StringDecoder.decrypt("", "");
}
