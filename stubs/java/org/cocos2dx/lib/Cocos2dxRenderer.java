// Stand-in for the Cocos2d-x renderer (the game engine, not rebuilt): only the "game ready" flag
// that the splash screen waits on; GameActivity sets it once its view is up; and the asset
// lookup, which finds a game file under the hashed name that AssetsPathUtil gives.
package org.cocos2dx.lib;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class Cocos2dxRenderer {
    private static volatile boolean gameReady;

    public static void resetGameReady() {
        gameReady = false;
    }

    public static void setGameReady() {
        gameReady = true;
    }

    public static boolean isGameReady() {
        return gameReady;
    }

    /** Opens a game file by its hashed asset name; null when the app ships no such file. */
    public static InputStream openAsset(AssetManager assets, String path) {
        try {
            return assets.open(AssetsPathUtil.getMd5Path(path));
        } catch (IOException e) {
            return null;
        }
    }
}
