package com.norvovex.sdk.manager;

import com.google.gson.Gson;
import com.norvovex.sdk.StringDecoder;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.utils.JsonUtil;
import com.norvovex.sdk.utils.SPUtil;

import java.util.ArrayList;

/**
 * 用户存储管理器。
 * <p>
 * 进程级单例，维护用户列表，通过 userId 索引。
 * userIdList 记录被标记的 user_id 列表。
 * <p>
 * 持久化 key：
 * <ul>
 *   <li>{@link #USER_ID_KEY} — 当前用户 id</li>
 *   <li>{@link #USER_LIST_KEY} — 用户列表 JSON</li>
 *   <li>{@link #WAIT_LIST_KEY} — userIdList JSON</li>
 * </ul>
 */
public final class UserStore {

    public static final String LOG_TAG = StringDecoder.decrypt("",
        "");

    public static final String USER_ID_KEY = StringDecoder.decrypt("",
        "");
    public static final String USER_LIST_KEY = StringDecoder.decrypt("",
        "");
    public static final String WAIT_LIST_KEY = StringDecoder.decrypt("",
        "");

    public static final Gson gson = new Gson();

    // 双层检查锁定单例
    public static volatile UserStore instance = null;

    public String currentUserId;
    public java.util.ArrayList<UserInfo> userInfos;
    public java.util.ArrayList<String> userIdList;

    /**
     * 获取单例实例。
     *
     * @return UserStore 实例
     */
    public static UserStore getInstance() {
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null) {
                    UserStore store = new UserStore();
                    store.currentUserId = "";
                    store.userInfos = new java.util.ArrayList<>();
                    store.userIdList = new java.util.ArrayList<>();
                    instance = store;
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前用户。
     * <p>
     * 内部逻辑：
     * <ol>
     *   <li>检查 currentUserId 是否为非空字符串，如果为空返回 null</li>
     *   <li>遍历 userInfos，查找 userId == currentUserId 的用户</li>
     *   <li>找到后返回该用户对象，未找到返回 null</li>
     * </ol>
     *
     * @return 当前用户，未登录返回 null
     */
    public final UserInfo getCurrentUser() {
        if (StringUtil.isBlank(currentUserId)) {
            return null;
        }

        String id = currentUserId;
        if (StringUtil.isBlank(id) || userInfos.isEmpty()) {
            return null;
        }
        for (UserInfo user : userInfos) {
            if (id.equals(user.getUserId())) {
                return user;
            }
        }
        return null;
    }

    /**
     * 存储用户数据，自动更新 userId 索引。
     * <p>
     * 内部逻辑：
     * <ol>
     *   <li>currentUserId = id</li>
     *   <li>如果 userInfos 中已存在该用户，覆盖更新；否则追加到 userInfos</li>
     *   <li>持久化到 SharedPreferences</li>
     * </ol>
     *
     * @param user 用户数据
     */
    public final void saveUser(UserInfo user) {
        String userId = user.getUserId();
        // 检查 userId 是否为空
        if (StringUtil.isBlank(userId)) {
            // userId 为空时输出错误日志
            SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                ""));
            return;
        }
        // 存储用户 id
        currentUserId = userId != null ? userId : "";
        // 检查 userId 是否为空
        String id = user.getUserId();
        if (!StringUtil.isBlank(id)) {
            // userId 非空，覆盖已有记录或追加
            boolean replaced = false;
            for (int i = 0; i < userInfos.size(); i++) {
                if (id.equals(userInfos.get(i).getUserId())) {
                    // 已有记录，执行覆盖更新
                    userInfos.set(i, user);
                    replaced = true;
                    break;
                }
            }
            // 没有已有记录时追加到 userInfos
            if (!replaced) {
                userInfos.add(user);
            }
        } else {
            // userId 为空，跳过更新
            SdkLogger.log(LogLevel.WARN, LOG_TAG,
                StringDecoder.decrypt("",
                    ""));
        }
        // 持久化到 SharedPreferences
        synchronized (this) {
            try {
                if (!StringUtil.isBlank(currentUserId)) {
                    SPUtil.putString(SPUtil.buildStorageKey(USER_ID_KEY), currentUserId);
                } else {
                    SPUtil.putString(SPUtil.buildStorageKey(USER_ID_KEY), "");
                }

                if (!userInfos.isEmpty()) {
                    String userListJson = JsonUtil.toJson(userInfos);
                    SPUtil.putString(SPUtil.buildStorageKey(USER_LIST_KEY), userListJson);
                } else {
                    SPUtil.putString(SPUtil.buildStorageKey(USER_LIST_KEY), "");
                }

                if (!userIdList.isEmpty()) {
                    String userIdListJson = JsonUtil.toJson(userIdList);
                    SPUtil.putString(SPUtil.buildStorageKey(WAIT_LIST_KEY), userIdListJson);
                } else {
                    SPUtil.putString(SPUtil.buildStorageKey(WAIT_LIST_KEY), "");
                }

                // 持久化成功
                SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("",
                    ""));
            } catch (Exception e) {
                // 持久化异常
                SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                    "") + e.getMessage());
            }
        }
    }

    /**
     * 设置用户标记。
     * <p>
     * 内部逻辑：
     * <ol>
     *   <li>userId 为空则输出错误日志并返回</li>
     *   <li>flag=true：仅当 userId 不在 userIdList 中时才添加；flag=false：仅当 userId 在 userIdList 中时才移除</li>
     *   <li>保存用户数据并持久化到 SharedPreferences</li>
     * </ol>
     *
     * @param user 用户数据
     * @param flag 是否加入 userIdList
     */
    public final void setUserFlag(UserInfo user, boolean flag) {
        String userId = user.getUserId();
        // 检查 userId 是否为空
        if (StringUtil.isBlank(userId)) {
            // userId 为空时输出错误日志
            SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                ""));
            return;
        }
        // 检查标记
        if (flag) {
            // 仅 userId 不在 userIdList 中时才添加
            if (!StringUtil.isBlank(userId) && !userIdList.contains(userId)) {
                userIdList.add(userId);
            }
        } else {
            // 仅 userId 在 userIdList 中时才移除
            if (!StringUtil.isBlank(userId) && userIdList.contains(userId)) {
                userIdList.remove(userId);
            }
        }
        // 保存用户数据
        saveUser(user);
    }

}
