package com.zenlanor.utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Calls into the game's Lua scripts through the engine's Java bridge.
 */
public class PlatformAPIController {

    /**
     * Calls the global Lua function functionName with one string argument; its return value is not
     * used.
     */
    public static void callVoidLuaFunction(String functionName, String arg) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, arg);
    }
}
