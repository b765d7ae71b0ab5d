package app.http;

/**
 * 超时策略的配置，TimeoutPolicy 由它构建
 */
public final class TimeoutConfig {
}
