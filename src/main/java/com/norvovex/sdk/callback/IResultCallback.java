/*
 * Generic callback that delivers either a typed result or an SdkException.
 */
package com.norvovex.sdk.callback;

import com.norvovex.sdk.exception.SdkException;

public interface IResultCallback<T> {
    void onSuccess(T result);
    void onError(SdkException error);
}
