// Stand-in for the Cocos2d-x renderer (the game engine, not rebuilt): only the "game ready" flag
// that the splash screen waits on; GameActivity sets it once its view is up.
package org.cocos2dx.lib;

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
}
