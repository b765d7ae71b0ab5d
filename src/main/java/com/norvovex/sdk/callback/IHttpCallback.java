/*
 * Generic HTTP result callback that also accepts a raw IOException.
 */
package com.norvovex.sdk.callback;

import com.norvovex.sdk.exception.SdkException;

import java.io.IOException;

public interface IHttpCallback<T> {
    void onSuccess(T t);

    void onError(SdkException error);

    /**
     * An IOException argument selects this overload, which wraps it with
     * SdkException.fromThrowable and passes it on to the abstract onError.
     */
    default void onError(IOException e) {
        onError(SdkException.fromThrowable(e));
    }
}
