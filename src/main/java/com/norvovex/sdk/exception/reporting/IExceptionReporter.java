/*
 * Receiver contract for the debug messages and exception reports the manager dispatches.
 */
package com.norvovex.sdk.exception.reporting;

public interface IExceptionReporter {
    /**
     * 记录调试日志
     */
    void log(String message);

    void recordException(ExceptionReport exceptionReport);
}
