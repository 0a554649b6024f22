/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * The request screen sends the request and answers success with a new request id.
 */
public class GameRequestDialog {
    private static int nextRequestId = 1;

    private CallbackManagerImpl callbackManager;

    public GameRequestDialog(Activity activity) {
    }

    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManager.GAME_REQUEST, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result(data.getStringExtra("request")));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(GameRequestContent content) {
        // This always succeeds, with ids 1, 2, … counted across all dialogs; the Facebook SDK lets
        // the user cancel.
        Intent data = new Intent().putExtra("request", String.valueOf(nextRequestId++));
        callbackManager.postResult(CallbackManager.GAME_REQUEST, Activity.RESULT_OK, data);
    }
}
