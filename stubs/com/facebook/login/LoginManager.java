/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * The sign-in screen answers for the account the device holds (AccessToken.getCurrentAccessToken):
 * success, granting the permissions asked for, or cancel when there is none.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private CallbackManagerImpl callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST, (resultCode, data) -> {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (resultCode == Activity.RESULT_OK && accessToken != null) {
                callback.onSuccess(new LoginResult(accessToken));
            } else {
                callback.onCancel();
            }
        });
    }

    /**
     * No login screen opens here: the held token gains the permissions and a result is posted. The
     * Facebook SDK starts its login activity.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            accessToken.getPermissions().add("public_profile");
            accessToken.getPermissions().addAll(permissions);
        }
        callbackManager.postResult(CallbackManager.LOGIN_REQUEST,
                accessToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
