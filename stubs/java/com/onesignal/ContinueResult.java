// Stand-in for OneSignal's continuation result (push service, not rebuilt).
package com.onesignal;

public final class ContinueResult<T> {
    private final boolean success;
    private final T data;

    public ContinueResult(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
