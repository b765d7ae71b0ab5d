package auth;

/**
 * 随账号登出一起清理状态的 SDK 模块
 */
public interface SdkModule {

    String getName();

    void onLogout();
}
