// Stand-in for the Lua engine's Java bridge (the host game engine is not here): a call to a global
// Lua function is logged and kept, so a test can read what the script would have received.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final List<String[]> calls = new ArrayList<>();

    public static synchronized int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("LuaJavaBridge", "call " + luaFunctionName + "(" + value + ")");
        calls.add(new String[] {luaFunctionName, value});
        return 0;
    }

    /** The calls made so far, each {function name, argument}. */
    public static synchronized List<String[]> calls() {
        return new ArrayList<>(calls);
    }
}
