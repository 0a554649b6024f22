/*
 * Bridges the Cocos2d-x activity lifecycle to FCManager. Each callback runs the framework's own
 * step, then forwards the same arguments. onCreate also stores the saved state and starts init in
 * landscape with a callback that relays results to Lua. onDestroy reverses the usual order and
 * tells FCManager first.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galtalix.platform.core.FCManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's activity: sets the SDK going and hands its lifecycle to FCManager. Every SDK result
 * reaches the Lua global "onFCManagerCallback" as "code,message".
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared, so it points at the most recently created activity and is
     * null before the first onCreate.
     */
    private static AppActivity instance;
    /**
     * True from onResume until onPause, which makes it the foreground flag.
     */
    private boolean isInFront = false;

    public static AppActivity getInstance() {
        return instance;
    }

    /** Local pushes are held back while the game is in front. */
    public boolean getCanPushMessage() {
        return !isInFront;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Stored before init, so the saved state is already in place when init runs.
        FCManager.setOnCreateInstanceState(savedInstanceState);
        FCManager.init(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, null, new FCManager.FCCallback() {
            @Override
            public void onFinish(final int code, final String message) {
                // runOnGLThread moves the Lua call onto the renderer's thread, where Cocos2d-x
                // runs Lua, whatever thread onFinish was called on.
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code and message are joined with a comma: code 201 with an empty
                        // message reaches Lua as "201,", and code 200 with JSON as "200,{...}".
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onFCManagerCallback", code + "," + message);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FCManager.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FCManager.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        FCManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        FCManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FCManager.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // FCManager is told before super.onDestroy, while the activity is still fully alive.
        FCManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FCManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on, so screens started for the SDK can report back to
        // it.
        FCManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FCManager.onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FCManager.onConfigurationChanged(this, newConfig);
    }
}
