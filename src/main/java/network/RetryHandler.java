/*
 * Decides, for each error an observable emits, whether to resubscribe after an exponential delay
 * or to give up by re-emitting the error. The attempt counter lives on the instance, so one
 * handler tracks one request's retries across all of its attempts.
 */
package network;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.network.NonNegativeInt;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

import app.executor.LogLevel;
import app.executor.SdkLogger;

import auth.MessageBuilder;

public final class RetryHandler implements Function<Observable<Throwable>, Observable<?>> {

    public int retryCount = 0;
    public final NonNegativeInt config;

    public RetryHandler(NonNegativeInt config) {
        this.config = config;
    }

    @Override
    public final Observable<?> apply(Observable<Throwable> observable) {
        // Each upstream error maps either to a timer, whose emission triggers resubscription, or
        // to an error, which ends retryWhen with that throwable.
        return observable.flatMap(this::retryDelay);
    }

    public final Observable<?> retryDelay(Throwable throwable) {
        SdkException e = SdkException.fromThrowable(throwable);

        if (!e.isRetryable()) {
            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", "") + e.getErrorCode());
            return Observable.error(throwable);
        }

        // Server errors are refused here even when marked retryable.
        if (e.getErrorCode() == SdkException.ErrorCode.NETWORK_SERVER_ERROR) {
            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""));
            return Observable.error(throwable);
        }

        // With a config of 3, errors at counts 0, 1 and 2 are retried; the fourth error, at count
        // 3, is passed on.
        if (retryCount >= config.value) {
            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                    MessageBuilder.buildMessage("", "",
                            new StringBuilder().append(StringDecoder.decrypt("", "")).append(retryCount)));
            return Observable.error(throwable);
        }

        // Exponential backoff starting at one second, capped at ten seconds
        long delay = (long) (Math.pow(2.0, retryCount) * 1000.0);
        // Counts 0 to 3 give 1000, 2000, 4000 and 8000 ms; count 4 computes 16000, which this cap
        // cuts to 10000.
        delay = Math.min(delay, 10000L);
        // Incremented after the delay is computed, so the first retry waits the one-second base.
        retryCount++;

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                StringDecoder.decrypt("", "") + retryCount + StringDecoder.decrypt("", "") + config.value
                        + StringDecoder.decrypt("", "") + delay + StringDecoder.decrypt("", "") + e.getErrorCode()
        );

        return Observable.timer(delay, TimeUnit.MILLISECONDS);
    }
}
