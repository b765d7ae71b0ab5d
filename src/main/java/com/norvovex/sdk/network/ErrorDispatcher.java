/*
 * Turns an error-type and context pair into a message through StringDecoder and delivers it to a
 * photo-selection callback as an SdkException.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

public abstract class ErrorDispatcher {

    public static void reportError(String errorType, String context,
                                   SdkException.ErrorCode errorCode,
                                   HFSdkCallbacks.SelectPhotoCallback callback) {
        String message = StringDecoder.decrypt(errorType, context);
        // The callback is called directly, so a null callback throws NullPointerException here.
        callback.onError(SdkException.create(errorCode, message));
    }
}
