/*
 * Two-outcome callback for async work: success carries nothing, failure carries a message.
 */
package billing;

/**
 * 异步操作结果回调
 */
public interface ResultHandler {
    void onSuccess();
    void onError(String errorMessage);
}
