// Stand-in for the game engine's script bridge (the engine is not rebuilt):
// records each message sent to the game's Lua scripts and prints it (lua <type> <code> <data>).
package com.game.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameHelper {
    public static final List<String> luaCalls = new CopyOnWriteArrayList<>();

    public static void callLuaFunction(String type, int code, String data) {
        String call = type + "|" + code + "|" + data;
        luaCalls.add(call);
        Log.i("GameHelper", call);
        System.out.println("lua " + type + " " + code + " " + data);
    }
}
