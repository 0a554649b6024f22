/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook;

import android.content.Intent;

/**
 * Routes an activity result to the callback registered for its request code.
 */
public interface CallbackManager {
    int LOGIN_REQUEST = 0xFB01;
    int SHARE_REQUEST = 0xFB02;
    int GAME_REQUEST = 0xFB03;

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
