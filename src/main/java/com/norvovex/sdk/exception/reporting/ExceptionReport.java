/*
 * Turns any Throwable into an immutable snapshot of fields ready for reporting. fromThrowable
 * first unwraps a RequestFailureException to its cause, then walks that result's cause chain to
 * the root. It renders the top stack frame and the full stack trace, and passes every text field
 * through sanitizeAndTruncate, so null becomes "" and lengths are capped. The original throwable
 * and its SdkException conversion are kept alongside, so reporters see both the wrapped and the
 * unwrapped view.
 */
package com.norvovex.sdk.exception.reporting;

import app.executor.SdkLogger;
import app.http.RequestFailureException;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 通用异常上报数据 异常上报的中间数据，封装异常的关键信息
 */
public class ExceptionReport {
    /**
     * Cap in characters for messages, the top frame and the URL; the stack trace gets 8192 (8 *
     * 1024) instead.
     */
    private static final int MAX_MESSAGE_LENGTH = 1024;
    private static final int MAX_STACK_TRACE_LENGTH = 8 * 1024;
    private final String exceptionClass;
    private final String exceptionMessage;
    private final String exceptionType;
    private final String requestUrl;
    private final String rootExceptionMessage;
    private final String rootExceptionType;
    private final SdkException sdkException;
    private final String stackTrace;
    /**
     * Set from the original throwable, not the unwrapped one, so it reflects exactly what the
     * caller passed in.
     */
    private final boolean sdkExceptionSource;
    private final Throwable throwable;
    private final String topStackFrame;

    private ExceptionReport(Throwable throwable, SdkException sdkException, boolean sdkExceptionSource,
                            String exceptionType, String exceptionClass, String exceptionMessage,
                            String rootExceptionType, String rootExceptionMessage, String topStackFrame,
                            String stackTrace, String requestUrl) {
        this.throwable = throwable;
        this.sdkException = sdkException;
        this.sdkExceptionSource = sdkExceptionSource;
        this.exceptionType = exceptionType;
        this.exceptionClass = exceptionClass;
        this.exceptionMessage = exceptionMessage;
        this.rootExceptionType = rootExceptionType;
        this.rootExceptionMessage = rootExceptionMessage;
        this.topStackFrame = topStackFrame;
        this.stackTrace = stackTrace;
        this.requestUrl = requestUrl;
    }

    /**
     * 根据Throwable创建异常上报数据
     *
     * @param throwable Throwable
     * @return ExceptionReport 异常上报数据
     */
    public static ExceptionReport fromThrowable(Throwable throwable) {
        return fromThrowable(throwable, null);
    }

    // 沿cause链找到最底层的异常
    private static Throwable getRootCause(Throwable throwable) {
        // Stops at the first throwable with no cause or whose cause is itself, so a throwable with
        // no cause is its own root. For example, A caused by B caused by C yields C.
        while (throwable.getCause() != null && throwable.getCause() != throwable) {
            throwable = throwable.getCause();
        }
        return throwable;
    }

    /**
     * 消毒+截断：先调用SdkLogger.sanitizeJson()处理字符串，再截断
     *
     * @param str    原始字符串
     * @param maxLen 最大长度
     * @return 消毒+截断后的字符串；输入null时返回""
     */
    public static String sanitizeAndTruncate(String str, int maxLen) {
        if (str == null) {
            return "";
        } else {
            // Sanitizing happens before the length check, so the cap applies to the sanitized
            // text. A 2000-character sanitized message with maxLen 1024 keeps its first 1024
            // characters.
            str = SdkLogger.sanitizeJson(str);
            if (str.length() <= maxLen) {
                return str;
            } else {
                return str.substring(0, maxLen);
            }
        }
    }

    private static Throwable unwrapNetworkIOException(Throwable throwable) {
        // Only a RequestFailureException that carries a cause is replaced, and only by that direct
        // cause. Anything else, including such an exception with no cause, passes through
        // unchanged.
        if (!(throwable instanceof RequestFailureException) || throwable.getCause() == null) {
            return throwable;
        } else {
            return throwable.getCause();
        }
    }

    public String getExceptionClass() {
        return this.exceptionClass;
    }

    public String getExceptionMessage() {
        return this.exceptionMessage;
    }

    /**
     * @return String 异常类型名称（异常的简单类名）
     */
    public String getExceptionType() {
        return this.exceptionType;
    }

    /**
     * 获取请求URL
     *
     * @return String 请求URL；未知时返回""
     */
    public String getRequestUrl() {
        return this.requestUrl;
    }

    public String getRootExceptionMessage() {
        return this.rootExceptionMessage;
    }

    public String getRootExceptionType() {
        return this.rootExceptionType;
    }

    public SdkException getSdkException() {
        return this.sdkException;
    }

    public String getStackTrace() {
        return this.stackTrace;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

    /**
     * @return String 堆栈顶部帧（异常发生的精确位置）
     */
    public String getTopStackFrame() {
        return this.topStackFrame;
    }

    public boolean isSdkExceptionSource() {
        return this.sdkExceptionSource;
    }

    /**
     * 根据Throwable和请求URL创建异常上报数据
     *
     * @param throwable  Throwable
     * @param requestUrl 请求URL；null安全，未知时传null
     * @return ExceptionReport 异常上报数据
     */
    public static ExceptionReport fromThrowable(Throwable throwable, String requestUrl) {
        if (throwable == null) {
            // A null argument is rejected outright rather than producing an empty report.
            throw new IllegalArgumentException(
                    StringDecoder.decrypt("", ""));
        } else {
            SdkException sdkException = SdkException.fromThrowable(throwable);
            // Example: a RequestFailureException caused by an IOException caused by a
            // SocketException gives exceptionType IOException and exceptionClass
            // java.io.IOException. It gives rootExceptionType SocketException, and the top frame
            // and trace of the IOException.
            Throwable unwrapped = unwrapNetworkIOException(throwable);
            Throwable rootCause = getRootCause(unwrapped);
            // Type uses the simple name and class uses the fully qualified name, both of the
            // unwrapped throwable; only the stack trace gets the larger cap.
            return new ExceptionReport(throwable, sdkException, throwable instanceof SdkException,
                    unwrapped.getClass().getSimpleName(), unwrapped.getClass().getName(),
                    sanitizeAndTruncate(unwrapped.getMessage(), MAX_MESSAGE_LENGTH),
                    rootCause.getClass().getSimpleName(),
                    sanitizeAndTruncate(rootCause.getMessage(), MAX_MESSAGE_LENGTH),
                    sanitizeAndTruncate(getTopStackFrame(unwrapped), MAX_MESSAGE_LENGTH),
                    sanitizeAndTruncate(getStackTrace(unwrapped), MAX_STACK_TRACE_LENGTH),
                    sanitizeAndTruncate(requestUrl, MAX_MESSAGE_LENGTH));
        }
    }

    private static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace also writes the Caused by sections, so the captured text covers the
        // whole cause chain before truncation.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    private static String getTopStackFrame(Throwable throwable) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // Frame 0 is the innermost frame; a missing or empty trace gives "".
        if (stackTrace == null || stackTrace.length == 0) {
            return "";
        } else {
            return stackTrace[0].toString();
        }
    }
}
