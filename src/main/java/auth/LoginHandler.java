package auth;

/**
 * 第三方登录处理器，按名称登记在 LoginRegistry
 */
public interface LoginHandler {
}
