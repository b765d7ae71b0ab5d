/*
 * Game Application that reads the bundled asset hfsdk_config.json once and parses it twice: into
 * HFSdkConfig for init, and into a Map to get apiUrl, which the config class has no field for. A
 * missing or unreadable asset throws IllegalStateException and stops startup.
 */
package com.tormevik.android;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkApplication;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 游戏的 Application：从随包的设置文件构建 SDK 配置并初始化 SDK，API 地址也取自该文件
 */
public class GameApplication extends HFSdkApplication {

    public static final String SETTINGS_FILE = "hfsdk_config.json";

    @Override
    public void onCreate() {
        super.onCreate();
        String settings = readSettings();
        init(JsonUtil.fromJson(settings, HFSdkConfig.class));
        // apiUrl is set only after init and only if the key is present; toString turns any JSON
        // value into text.
        Object apiUrl = JsonUtil.fromJson(settings, Map.class).get("apiUrl");
        if (apiUrl != null) {
            HFSdk.getInstance().setApiUrl(apiUrl.toString());
        }
    }

    private String readSettings() {
        try (InputStream in = getAssets().open(SETTINGS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The message is the settings file name, so the failing asset is named in the crash.
            throw new IllegalStateException(SETTINGS_FILE, e);
        }
    }
}
