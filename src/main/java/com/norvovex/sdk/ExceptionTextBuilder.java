package com.norvovex.sdk;

/**
 * 公共异常文本拼接工具类
 * <p>
 * 将异常信息追加到传入的 StringBuilder 中并返回结果。
 * 传入的 StringBuilder 如果在多线程间共享，需要调用方自行保证同步。
 * </p>
 */
public abstract class ExceptionTextBuilder {

    public static String appendMessage(Exception exception, StringBuilder sb) {
        sb.append(exception.getMessage());
        return sb.toString();
    }
}
