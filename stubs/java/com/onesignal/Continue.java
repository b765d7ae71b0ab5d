// Stand-in for OneSignal's continuation helper (push service, not rebuilt).
package com.onesignal;

import java.util.function.Consumer;

/**
 * resume hands each result straight to the consumer.
 */
public final class Continue<T> {
    private final Consumer<ContinueResult<T>> consumer;

    private Continue(Consumer<ContinueResult<T>> consumer) {
        this.consumer = consumer;
    }

    public static <T> Continue<T> with(Consumer<ContinueResult<T>> consumer) {
        return new Continue<>(consumer);
    }

    public void resume(ContinueResult<T> result) {
        consumer.accept(result);
    }
}
