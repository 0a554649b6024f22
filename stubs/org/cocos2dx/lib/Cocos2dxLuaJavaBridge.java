/*
 * Stand-in for the cocos2d-x engine's Lua bridge, which is not rebuilt here. No Lua runs: the
 * global function and the argument it was handed are logged under the tag "Cocos2dxLuaJavaBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        return 0;
    }
}
