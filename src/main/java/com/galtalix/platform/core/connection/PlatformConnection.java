/*
 * Base adapter for a game platform SDK, whose methods give working defaults that subclasses
 * override per platform. Operations it cannot perform still answer through the static event
 * dispatchers: login and pay report errors to LoginEvent and PayEvent, logout and exit report
 * immediate success, and init calls its callback's onSuccess at once. The lifecycle, tracking and
 * ad hooks only log or do nothing. loginVerify is the shared path for subclasses: it checks an SDK
 * login with the server inside an FCThread, stores the result in UserSession and answers through a
 * LoginVerifyCallback. getSdkParams reads configuration keyed by id, so setId must come first.
 */
package com.galtalix.platform.core.connection;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.galtalix.platform.core.event.ExitEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.AndroidUtils;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.FCThread;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.utils.StringUtils;
import com.galtalix.platform.core.web.WebApiImpl;

import org.json.JSONObject;

public class PlatformConnection {
    public static final String TAG = "PlatformConnection";
    /**
     * Public ordering value with a getter and setter; nothing in this class reads it.
     */
    public int weight = 0;
    /**
     * Connection id, -1 until setId is called; it prefixes every configuration key read by
     * getSdkParams.
     */
    protected int id = -1;

    public void init(Activity activity, ConnInitCallback callback) {
        // Success is reported synchronously, before init returns, so callers must not expect the
        // callback to arrive later.
        callback.onSuccess();
    }

    public void autologin(Activity activity) {

    }

    public void login(Activity activity) {
        // The default has no login flow, so LoginEvent listeners get an error instead of waiting
        // for an answer that never comes.
        LoginEvent.onLoginError("PlatformConnection not support");
    }

    public void switchlogin(Activity activity) {

    }

    public void pay(Activity activity, PayInfo payInfo) {
        // The error carries the game order number so PayEvent listeners can match it to the
        // pending order; PayEvent then clears its listeners.
        PayEvent.onPayError(payInfo.getGameOrderNO(), "PlatformConnection not support");
    }

    /**
     * Paired with memberCenter: this false default tells callers that memberCenter only logs.
     */
    public boolean hasMemberCenter() {
        return false;
    }

    public void memberCenter(Activity activity) {
        Log.e(TAG, "PlatformConnection not support");
    }

    public boolean hasLogout() {
        return false;
    }

    public void logout(Activity activity) {
        // Logout needs no SDK work by default, so success goes straight to the LogoutEvent
        // listener.
        LogoutEvent.onLogoutSuccess();
    }

    public boolean needBind() {
        return false;
    }

    public void bind(Activity activity){
        Log.e(TAG, "PlatformConnection not support");
    }

    //退出事件
    public boolean hasExitView(){
        // False means no platform exit view; exit below then reports success at once, after which
        // ExitEvent clears all its listeners.
        return false;
    }

    public void exit(Activity activity){
       ExitEvent.onExitSuccess();
    }

    public void share(Activity activity, FCShareInfo shareinfo) {
        Log.e(TAG, "PlatformConnection not support");
    }

    public void trackCreateCharacter(Activity activity) {
    }

    public void trackTutorialStart(Activity activity) {
    }

    public void trackTutorialComplete(Activity activity) {
    }

    public void onRoleInfoLoaded(RoleInfo roleInfo){
    }

    public void trackEnterZone(Activity activity, String zoneName, int zoneCode, boolean isMainTask) {
    }


    public void trackDownloadStart(Activity activity) {
    }

    public void trackDownloadComplete(Activity activity) {
    }

    public void trackEvent(Activity activity, String eventName, String eventMessage) {
    }



    public boolean needShowProductList() {
        // Defaults to showing the product list.
        return true;
    }


    public  void onStart(Activity activity) {
        Log.d(TAG, activity + " onStart");
    }


    public void onPause(Activity activity) {
            Log.d(TAG, activity + " onPause");
    }


    public void onResume(Activity activity) {
            Log.d(TAG, activity + " onResume");
    }


    public void onRestart(Activity activity) {
        Log.d(TAG, activity + " onRestart");
    }


    public void onStop(Activity activity) {
        Log.d(TAG, activity + " onStop");
    }


    public void onNewIntent(Intent intent) {
        Log.d(TAG, intent + " onNewIntent");
    }


    public void onDestroy(Activity activity) {
        Log.d(TAG, activity + " onDestroy");
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, activity + " onActivityResult");
    }


    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, activity + " onSaveInstanceState");
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, activity + " onConfigurationChanged");
    }


    public void showAd(Activity activity, String adName) {
        Log.d(TAG, activity + " showAd");
    }

    public String getAdRewardName(Activity activity, String adName) {
        Log.d(TAG, activity + " getAdRewardName");
        // An empty name here and a zero amount in getAdRewardAmount mean no reward under the
        // default.
        return "";
    }

    public int getAdRewardAmount(Activity activity, String adName) {
        Log.d(TAG, activity + " getAdRewardAmount");
        return 0;
    }

    public void showFAQs(Activity activity){
        Log.d(TAG, activity + " showFAQs");
    };

    public void setGLView(GLSurfaceView glView) {

    }

    protected void loginVerify(final Activity activity, final String sdkAppId, final String sdkUserId, final String sdkAccessToken, final String sdkUsername, final String sdkExtra, final int platformId, final String ext,
                               final LoginVerifyCallback callback) {

        // The server request runs inside this thread's run(), so every callback below is invoked
        // from there.
        FCThread verifyThread = new FCThread() {
            @Override
            public void run() {
                try {
                    Log.e("PlatformConnection:loginverify","");
                    // The caller's ext and platformId go to the server; from here on the server's
                    // answer drives the session.
                    JSONObject json = WebApiImpl.instance().loginVerify(sdkAppId, sdkUserId, sdkAccessToken, ext, platformId);
                    // If the thread was destroyed while the request was in flight, the response is
                    // dropped and only onCancle is called, leaving UserSession untouched.
                    if (isDestory()) {
                        callback.onCancle();
                    } else {
                        final String username = JSONUtils.getString(json, "username");
                        final String token = JSONUtils.getString(json, "token");
                        final int channel = JSONUtils.getInt(json, "channel");
                        // This local ext shadows the ext parameter: the parameter was sent to the
                        // server, while the server's ext is what the session and LoginInfo
                        // receive.
                        final String ext = JSONUtils.getString(json, "ext");
                        final int isNew = JSONUtils.getInt(json, "isNew");
                        UserSession.instance().setUserId(username);
                        UserSession.instance().setToken(token);

                        // SDK values from the caller take precedence over the server response
                        UserSession.instance().setSdkUserId(StringUtils.isEmpty(sdkUserId) ? JSONUtils.getString(json, "sdkUserId") : sdkUserId);
                        UserSession.instance().setSdkAccessToken(StringUtils.isEmpty(sdkAccessToken) ? JSONUtils.getString(json, "sdkAccessToken") : sdkAccessToken);
                        UserSession.instance().setSdkUsername(StringUtils.isEmpty(sdkUsername) ? JSONUtils.getString(json, "sdkUsername") : sdkUsername);

                        UserSession.instance().setPortalPlatformId(platformId);
                        UserSession.instance().setExt(ext);
                        // Only a positive channel overwrites the session value; zero or negative
                        // leaves whatever was stored before.
                        if (channel > 0) {
                            UserSession.instance().setNetEaseAid(channel);
                        }
                        // The progress display is closed before onSuccess, so the callback runs
                        // with it dismissed.
                        AndroidUtils.instance().closeProgress(activity);
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setExt(ext);
                        // Only an isNew of exactly 1 marks a new account; 0, 2 or any other value
                        // counts as existing.
                        loginInfo.setNew(isNew == 1);
                        callback.onSuccess(loginInfo);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    AndroidUtils.instance().closeProgress(activity);
                    callback.onError("login verify error");
                }
            }
        };
        // The thread is passed to showProgress before start() is called.
        AndroidUtils.instance().showProgress(activity, "", "", false, false, verifyThread);
        verifyThread.start();
    }

    /**
     * Builds the push payload pairing gameOrderNO with the serverId of the role stored in
     * UserSession, so role info must be loaded before this is called.
     */
    protected String buildPushInfo(String gameOrderNo) {
        JSONObject json = new JSONObject();
        JSONUtils.put(json, "gameOrderNO", gameOrderNo);
        JSONUtils.put(json, "serverId", UserSession.instance().getRoleInfo().getServerId());
        return json.toString();
    }

    /**
     * Reads size values keyed "<id>.p<index>": with id 3 and size 2 it asks for "3.p0" and "3.p1".
     * Before setId the id is -1, giving "-1.p0" and so on.
     */
    protected final String[] getSdkParams(int size) {
        String[] params = new String[size];
        for (int i = 0; i < size; i++) {
            params[i] = CommonData.configProps.getProperty(id + ".p" + i);
        }
        return params;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public static interface RegisterCallback {
        void onSuccess(String tip);

        void onCancle();

        void onError(String err);
    }

    /**
     * loginVerify calls onCancle when its thread was destroyed, onError on any throwable, and
     * onSuccess otherwise.
     */
    public static interface LoginVerifyCallback {
        void onSuccess(LoginInfo loginInfo);

        void onError(String err);

        void onCancle();
    }

    public static interface ConnInitCallback {
        /**
         * The default init only ever calls onSuccess.
         */
        void onSuccess();

        void onError(String err);
    }


}
