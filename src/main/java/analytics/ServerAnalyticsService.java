/*
 * Reports role data to the SDK's own backend instead of to an analytics vendor. Only signup, login
 * and level-up do anything, and all three go through reportRoleInfo. That method also requires
 * HFSdk to be initialized and the user to be logged in. It stores the role on HFSdk, builds a map
 * of role, user, app, package and token fields, and sends it with HttpExecutor's userExtData call.
 * Signup and login also send a push tag with the server id when push notifications are enabled.
 */
package analytics;

import app.analytics.AnalyticsType;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import auth.AuthManagerImpl;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.analytics.IAnalyticsService;
import com.norvovex.sdk.data.RoleInfo;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.LoggingCallback;
import com.norvovex.sdk.network.NetworkUtils;
import network.HttpExecutor;

import java.util.Map;

/**
 * 服务器分析服务实现。
 */
public final class ServerAnalyticsService implements IAnalyticsService {

    public static final String LOG_TAG = StringDecoder.decrypt(
            "", "");
    /**
     * This is the only state; release() just clears the flag, since there is nothing else to free.
     */
    public boolean enabled = false;

    @Override
    public final AnalyticsType getType() {
        return AnalyticsType.SERVER;
    }

    @Override
    public final void initialize() {
        // A repeated initialize only logs.
        if (enabled) {
            SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt(
                    "", ""));
            return;
        }
        enabled = true;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt(
                "", ""));
    }

    @Override public final boolean isEnabled() { return enabled; }

    @Override
    public final void release() {
        if (!enabled) return;
        enabled = false;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt(
                "", ""));
    }

    @Override
    public final void trackLevelup(RoleInfo r) {
        // Level-up reports the role but sends no push tag.
        if (!enabled || r == null) return;
        this.reportRoleInfo(r);
    }

    @Override
    public final void trackSignup(RoleInfo r) {
        // This logs before the enabled check, including for a null role.
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt(
                "", "")
                + (r != null ? r.toString() : StringDecoder.decrypt(
                "", "")));
        if (!enabled || r == null) return;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt(
                "", ""));
        this.reportRoleInfo(r);
        // The push tag is sent even when reportRoleInfo returned early because the SDK was not
        // initialized or no user was logged in.
        if (HFSdk.getInstance().isPushNotificationEnable()) {
            HFSdk.getInstance().sendPushTag(StringDecoder.decrypt(
                    "",
                    ""), r.getServerId());
        }
    }

    @Override
    public final void trackLogin(RoleInfo r) {
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt(
                "", "")
                + (r != null ? r.toString() : StringDecoder.decrypt(
                "", "")));
        if (!enabled || r == null) return;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt(
                "", ""));
        this.reportRoleInfo(r);
        if (HFSdk.getInstance().isPushNotificationEnable()) {
            HFSdk.getInstance().sendPushTag(StringDecoder.decrypt(
                    "",
                    ""), r.getServerId());
        }
    }

    // 已初始化且已登录时，将角色信息上报到服务器
    public static void reportRoleInfo(RoleInfo r) {
        // The method does not check the enabled flag; its callers do.
        HFSdk sdk = HFSdk.getInstance();
        if (!sdk.isInitialized() || !AuthManagerImpl.getInstance().loggedIn.get()) return;
        // The role is stored on the SDK before the request is built, so it is kept whatever the
        // request's outcome.
        sdk.setRoleInfo(r);

        String roleId = r.getRoleId();
        String roleName = r.getRoleName();
        String serverId = r.getServerId();
        String serverName = r.getServerName();
        String roleLevel = r.getRoleLevel();
        String roleVip = r.getRoleVipLevel();

        // Role fields go in as they are, nulls included; only the user id is replaced when null.
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put(StringDecoder.decrypt("", ""), roleId);
        params.put(StringDecoder.decrypt("", ""), roleName);
        params.put(StringDecoder.decrypt("", ""), serverId);
        params.put(StringDecoder.decrypt("", ""), serverName);
        params.put(StringDecoder.decrypt("", ""), roleLevel);
        params.put(StringDecoder.decrypt("", ""), roleVip);
        String userIdKey = StringDecoder.decrypt("", "");
        // Example: with no current user id, the user id key is sent as "".
        String userId = UserStore.getInstance().currentUserId;
        params.put(userIdKey, userId == null ? "" : userId);
        params.put(StringDecoder.decrypt("", ""),
                NetworkUtils.getConfig().getAppId());
        params.put(StringDecoder.decrypt("", ""),
                HFSdk.getInstance().deviceManager.getPackageName());
        params.put(StringDecoder.decrypt("", ""),
                UserStore.getInstance().getCurrentUser().getToken());

        // reportRoleInfo does not inspect the response itself; any handling on completion is left
        // to LoggingCallback.
        LoggingCallback callback = new LoggingCallback();
        HttpExecutor.execute(HttpExecutor.getApiService().userExtData(params), callback, null);
    }

    /**
     * This and the following overrides do nothing, so generic events, user ids, achievements,
     * guides and purchases are never sent to the server.
     */
    @Override
    public final void clearUserData() {}

    @Override
    public final void setUserId(String playerId) {}

    @Override
    public final void trackEvent(String eventName, Map<String, Object> data) {}

    @Override
    public final void trackFinishAchievement(String achievementId) {}

    @Override
    public final void trackFinishGuide(String stageId) {}

    @Override
    public final void trackPurchase(String sku, String token, String orderId) {}
}
