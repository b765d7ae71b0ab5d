package com.norvovex.sdk.exception.reporting;

/**
 * 空实现的异常上报器：不执行任何上报，不影响业务功能
 */
public class NoOpExceptionReporter implements IExceptionReporter {
    /**
     * 空实现：不执行任何日志记录
     */
    @Override
    public void log(String message) {
    }

    /**
     * 空实现：不执行任何操作
     */
    @Override
    public void recordException(ExceptionReport exceptionReport) {
    }
}
