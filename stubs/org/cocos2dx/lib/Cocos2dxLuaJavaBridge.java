/*
 * Stand-in for the Cocos2d-x engine's Lua bridge. There is no Lua VM here: each call is logged under the tag
 * "Cocos2dxLuaJavaBridge" with the Lua function id and the value, so that a run or a test reads what the
 * game's Lua would get.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Returns nothing; the engine's native call returns an int.
     */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
    }
}
