/*
 * Builds the app initialization form from the SDK config (app id and key) and the device manager
 * (app version, device id, package name), then logs. It sends the form through HttpExecutor with
 * an AppInitCallback that holds a reference back to this initializer. The result handler and retry
 * config are set once in the constructor, and the retry config goes to the executor.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.InitResultHandler;

import java.util.HashMap;

import network.HttpExecutor;
import app.executor.LogLevel;
import app.executor.SdkLogger;

/**
 * 应用初始化器，负责向服务端发送应用初始化请求。
 */
public final class UserInitializer {
    /** 初始化结果处理器 */
    public final InitResultHandler resultHandler;
    /** 登录参数回调 */
    public final NonNegativeInt retryConfig;

    /**
     * 构造函数
     * @param resultHandler 初始化结果处理器
     * @param callback 登录参数回调
     */
    public UserInitializer(InitResultHandler resultHandler, NonNegativeInt retryConfig) {
        // resultHandler is not read in this class; AppInitCallback receives this initializer and
        // can reach the handler through this public field.
        this.resultHandler = resultHandler;
        // Used only as the retry argument to HttpExecutor.execute in initUser.
        this.retryConfig = retryConfig;
    }

    /**
     * 初始化用户信息，向服务端发送应用初始化请求。
     */
    public final void initUser() {
        // 构建请求参数Map
        HashMap<String, String> params = new HashMap<>();

        // 获取SDK配置信息（应用ID、应用密钥等）
        HFSdkConfig config = NetworkUtils.getConfig();

        // 添加应用ID
        params.put(StringDecoder.decrypt("", ""), config.getAppId());

        // 添加应用密钥
        params.put(StringDecoder.decrypt("", ""), config.getAppKey());

        // 添加应用版本号
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getAppVersion());

        // 添加设备唯一标识
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getDeviceId());

        // 添加应用包名
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());

        // 记录日志
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                StringDecoder.decrypt("", ""));

        // 创建初始化请求回调处理器
        AppInitCallback appInit = new AppInitCallback(this);


        // 发送应用初始化请求
        HttpExecutor.execute(HttpExecutor.getApiService().userInit(params), appInit, retryConfig);
    }
}
