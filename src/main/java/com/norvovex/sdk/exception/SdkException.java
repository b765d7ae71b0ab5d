/*
 * Wraps every SDK failure in one checked exception that carries an ErrorCode and, for server
 * business errors, an optional API error code. fromThrowable sorts arbitrary throwables into
 * network, timeout, server, parse or unknown codes. isRetryable then marks the three transport
 * codes as worth retrying.
 */
package com.norvovex.sdk.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * SDK 统一异常，带错误码
 */
public class SdkException extends Exception {

    public enum ErrorCode {
        UNKNOWN_ERROR,
        INVALID_PARAMETER,
        CONFIGURATION_ERROR,
        CONTEXT_ERROR,
        INITIALIZATION_ERROR,
        AUTHENTICATION_ERROR,
        PAYMENT_ERROR,
        NETWORK_ERROR,
        NETWORK_TIMEOUT,
        NETWORK_SERVER_ERROR,
        NETWORK_PARSE_ERROR
    }

    private final ErrorCode errorCode;
    /**
     * Boxed so null can mean that the server supplied no business code.
     */
    private Integer apiErrorCode;

    public SdkException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public static SdkException create(ErrorCode errorCode, String message) {
        return new SdkException(errorCode, message, null);
    }

    public static SdkException create(ErrorCode errorCode, String message, Throwable cause) {
        return new SdkException(errorCode, message, cause);
    }

    /**
     * 服务端返回的业务错误码
     */
    public static SdkException create(ErrorCode errorCode, String message, int apiErrorCode) {
        SdkException e = new SdkException(errorCode, message, null);
        e.apiErrorCode = apiErrorCode;
        return e;
    }

    public boolean hasApiErrorCode() {
        return apiErrorCode != null;
    }

    /**
     * Returns 0 when no code was set, so use hasApiErrorCode to tell that case apart from a real
     * 0.
     */
    public int getApiErrorCode() {
        return apiErrorCode == null ? 0 : apiErrorCode;
    }

    /**
     * 把任意异常归类为 SDK 异常
     */
    public static SdkException fromThrowable(Throwable throwable) {
        // An existing SdkException is returned as it is, keeping its code and API error code.
        if (throwable instanceof SdkException) {
            return (SdkException) throwable;
        }
        ErrorCode code;
        // SocketTimeoutException is itself an IOException, so it must be tested before the
        // IOException branch or timeouts would become NETWORK_ERROR.
        if (throwable instanceof SocketTimeoutException) {
            code = ErrorCode.NETWORK_TIMEOUT;
        } else if (throwable instanceof HttpException) {
            code = ErrorCode.NETWORK_SERVER_ERROR;
        } else if (throwable instanceof JsonParseException || throwable instanceof JSONException) {
            code = ErrorCode.NETWORK_PARSE_ERROR;
        } else if (throwable instanceof IOException) {
            code = ErrorCode.NETWORK_ERROR;
        } else {
            code = ErrorCode.UNKNOWN_ERROR;
        }
        // A null throwable matches no branch and gives UNKNOWN_ERROR with a null message and a
        // null cause.
        return new SdkException(code, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * 网络类错误可重试
     */
    public boolean isRetryable() {
        // Parse, payment, authentication and configuration errors are not retryable.
        return errorCode == ErrorCode.NETWORK_ERROR || errorCode == ErrorCode.NETWORK_TIMEOUT
                || errorCode == ErrorCode.NETWORK_SERVER_ERROR;
    }
}
