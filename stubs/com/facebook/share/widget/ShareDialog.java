/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * Answers as a device with the Facebook app: the dialog can show, and the share succeeds.
 */
public class ShareDialog {
    private CallbackManagerImpl callbackManager;

    public ShareDialog(Activity activity) {
    }

    /**
     * The content type is ignored here; the Facebook SDK checks it against what the device
     * supports.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManager.SHARE_REQUEST, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(Object content) {
        callbackManager.postResult(CallbackManager.SHARE_REQUEST, Activity.RESULT_OK, null);
    }
}
