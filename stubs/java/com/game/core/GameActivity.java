// Stand-in for the game engine's host activity (the engine is not rebuilt): a frame layout
// for the game view, the "GL thread" as the UI thread, and the script entry points that
// the game's MainActivity overrides.
package com.game.core;

import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

import androidx.activity.ComponentActivity;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class GameActivity extends ComponentActivity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        hideVirtualButton();
        InputStream mainScript = Cocos2dxRenderer.openAsset(getAssets(), "src/main.lua");
        if (mainScript != null) {
            try {
                mainScript.close();
            } catch (IOException ignored) {
            }
        }
        Cocos2dxRenderer.setGameReady();
    }

    protected void hideVirtualButton() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Runs the task directly on the UI thread, whereas in Cocos2d-x runOnGLThread queues it on the
     * separate GL render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public long getFreeRam() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    public void cleanCocosCache() {
    }

    public String getChannel() {
        return "";
    }

    public void initWithSdk() {
    }

    public void loginWithSdk() {
    }

    public void reportWithSdk(String reportInfo) {
    }

    public void payWithSdk(String payInfo) {
    }

    public void payWithSdkComplete(String payCompleteInfo) {
    }

    public void switchLogin() {
    }

    public void logWithSdk(String logData) {
    }

    public void trackEventWithSdk(String eventKey) {
    }

    public void trackEvent2WithSdk(String eventKey) {
    }

    public void reviewWithSdk() {
    }

    public String getUserAgent() {
        return "";
    }

    public String getIdfaWithSdk() {
        return "";
    }

    public String getPushRid() {
        return "";
    }

    public boolean hasNotchInScreen() {
        return false;
    }

    public void clipboardCopyText(String message) {
    }

    public void share(String shareData) {
    }

    public void showAccountAssistant(String showInfo) {
    }

    public void setGameFlag(boolean flag) {
    }

    public boolean switchEnable() {
        return false;
    }
}
