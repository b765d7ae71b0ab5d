/*
 * Runs RxJava request observables with optional retry, doing the work on the IO scheduler and
 * delivering results to an HttpCallback on the Android main thread. Failures become an
 * SdkException, are logged, and are reported with the failed request's URL before the callback
 * sees them. The ApiService comes from the RetrofitManager singleton, which gets a base URL on
 * first use.
 */
package network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.exception.reporting.ExceptionReportManager;
import com.norvovex.sdk.network.NonNegativeInt;
import com.norvovex.sdk.network.retrofit.ApiService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.http.RequestFailureException;

import retrofit2.HttpException;

public abstract class HttpExecutor {

    public static final String TAG = StringDecoder.decrypt("", "");

    /**
     * Builds the service lazily: with no service in place, the first call sets the default base
     * URL, and later calls reuse whatever service the last setBaseUrl built.
     */
    public static ApiService getApiService() {
        RetrofitManager manager = RetrofitManager.getInstance();
        if (manager.apiService == null) {
            manager.setBaseUrl(StringDecoder.decrypt("", ""));
        }
        return manager.apiService;
    }

    public static void execute(Observable observable, HFSdkCallbacks.HttpCallback callback,
                               NonNegativeInt retryConfig) {
        // Retry is wired in only for a positive count, so a null config or zero passes the
        // observable through unchanged. A new RetryHandler per call keeps the attempt counter per
        // request.
        Observable retryObservable = retryConfig != null && retryConfig.value > 0
                ? observable.retryWhen(new RetryHandler(retryConfig))
                : observable;

        retryObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseJson -> dispatchSuccess(callback, responseJson),
                        throwable -> dispatchError(callback, (Throwable) throwable)
                );
    }

    /**
     * A null callback drops the result, and a throw from onSuccess is logged and swallowed here
     * instead of reaching the subscriber's error path.
     */
    public static void dispatchSuccess(HFSdkCallbacks.HttpCallback callback, Object data) {
        if (callback == null) {
            return;
        }
        try {
            callback.onSuccess(data);
        } catch (Throwable e) {
            SdkLogger.logError(TAG, StringDecoder.decrypt("", ""), e);
        }
    }

    public static void dispatchError(HFSdkCallbacks.HttpCallback callback, Throwable throwable) {
        SdkException sdkException = SdkException.fromThrowable(throwable);
        SdkLogger.log(LogLevel.ERROR, SdkLogger.sdkClassName,
                StringDecoder.decrypt("", "") + sdkException.getErrorCode() + StringDecoder.decrypt("", "") + sdkException.getMessage());

        // Look for the failed request's URL along the cause chain
        String requestUrl = null;
        RequestFailureException failure = null;
        Throwable cause = throwable;
        // Walks causes until one is a RequestFailureException or the chain ends, and stops on a
        // throwable that names itself as its cause.
        while (cause != null && cause.getCause() != cause) {
            if (cause instanceof RequestFailureException) {
                failure = (RequestFailureException) cause;
                break;
            }
            cause = cause.getCause();
        }
        
        if (failure != null) {
            requestUrl = failure.getUrl();
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.response() != null && httpException.response().raw() != null 
                    && httpException.response().raw().request() != null && httpException.response().raw().request().url() != null) {
                requestUrl = httpException.response().raw().request().url().toString();
            }
        }
        
        // Reporting comes before the callback check, so failures are recorded even when no
        // callback is set.
        ExceptionReportManager.getInstance().recordException(throwable, requestUrl);
        if (callback == null) {
            return;
        }
        
        try {
            callback.onError(sdkException);
        } catch (Throwable e) {
            SdkLogger.logError(TAG, StringDecoder.decrypt("", ""), e);
        }
    }

}
