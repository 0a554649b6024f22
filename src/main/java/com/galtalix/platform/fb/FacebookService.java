/*
 * Wraps the Facebook SDK for one host activity: login is delegated to a separate activity, and the
 * class also fetches the friend list, sends game requests and shares photos. Outcomes are reported
 * through the ShareEvent and LogoutEvent static calls. A single instance and several static fields
 * hold shared state, so onCreate must run first: it sets the activity, login manager, callback
 * manager and share dialog that the other methods use. Each feature method first checks the
 * profile permission; if it is missing, the method starts login with a callback that reruns the
 * same method. Dialog results arrive only after the host activity forwards onActivityResult, and
 * the Uri and path photo overloads decode to a Bitmap and then delegate to the Bitmap overload.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookService {

    /**
     * These permission names are looked up in the current token's granted permissions by
     * hasProfilePermission and hasPublishPermission.
     */
    private static final String PERMISSION_PROFILE = "public_profile";//获取基础信息
    private static final String PERMISSION_PUBLISH = "publish_actions";//分享权限

    public static final String TAG = "FacebookService";

    public static AccessToken accessToken;

    /**
     * Created eagerly when the class loads; with the constructor private, instance() is the only
     * way to reach it.
     */
    private static FacebookService instance = new FacebookService();

    // 访问令牌跟踪器
    AccessTokenTracker accessTokenTracker;

    /**
     * Static and replaced on every onCreate; the dialogs, the login launch and the UI-thread post
     * in getFriendsList all use whichever activity was set last.
     */
    private static Activity mActivity;
    /**
     * Shared by the share dialog and every game request dialog; SDK results reach their callbacks
     * only through onActivityResult, which forwards to this manager.
     */
    public CallbackManager callbackManager;
    public LoginManager loginManager = null;

    ShareDialog shareDialog;
    ProgressDialog shareProgressDialog = null;
    private static Bitmap mShare_photos;
    public String mFacebook_object_id;
    /**
     * Static, so each authorize call overwrites the previous callback and only the latest pending
     * login gets a result.
     */
    private static LoginCallback loginCallback;


    private static String mFBID = null;
    private static String mMessage = null;
    private static ArrayList<String> mFriendsList = null;
    /**
     * Set to false by hasProfilePermission and to true by hasPublishPermission, so it records
     * which of the two checks ran last.
     */
    public static boolean Service_Share = false;

    /**
     * Filled by getFriendsList and set back to null by logout.
     */
    public static FCShareInfo mFCShareInfo = null;


    private FacebookService() {

    }

    public static FacebookService instance() {
        return instance;
    }

    /**
     * The order matters: the SDK is initialized before LoginManager and CallbackManager are
     * obtained, and callbackManager and mActivity are set before initFacebookShare registers
     * shareCallback with them. Each call creates a new callback manager and share dialog.
     */
    public void onCreate(Activity activity) {
        mActivity = activity;

        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        this.loginManager = LoginManager.getInstance();
        this.callbackManager = CallbackManager.Factory.create();
        // The tracker is only created when a token already exists at startup, so a first login in
        // this session does not get one. A later onCreate keeps the tracker it has.
        if (null != AccessToken.getCurrentAccessToken() && accessTokenTracker == null) {
            accessTokenTracker = new AccessTokenTracker() {
                // 当Token发生变化时=》会调用该方法
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    Log.d(TAG, "onCurrentAccessTokenChanged");
                    // 判断currentAccessToken状态是否为空
                    // null=》登出 not null=》登录
                    if (null != currentAccessToken) {
                        Log.d(TAG, "currentAccessToken is not null");
                    }
                    // 更新Token
                    AccessToken.setCurrentAccessToken(currentAccessToken);
                }
            };
        }

        initFacebookShare();
        initShareDialog(activity);
    }

    /**
     * Builds the share dialog on the stored activity and routes its results to shareCallback
     * through callbackManager, so both must be set before this runs.
     */
    public void initFacebookShare() {
        shareDialog = new ShareDialog(FacebookService.mActivity);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }


    /**
     * The progress dialog can't be dismissed by the user; shareCallback dismisses it on success,
     * cancel or error whenever it is showing.
     */
    public void initShareDialog(Activity activity) {
        shareProgressDialog = new ProgressDialog(activity);
        shareProgressDialog.setMessage("");
        shareProgressDialog.setCancelable(false);
        shareProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Contract the login flow reports to; the method names are used as they stand.
     */
    interface LoginCallback {
        void onComplete(String appId, String userId, String accessTokenKey, String userName, String result);

        void onCancle();

        void onError(String message);
    }


    /**
     * ****************************************
     * <p>
     * Log in facebook (获取用户信息)
     * <p>
     * ****************************************
     */
    public void authorize(Activity activity, LoginCallback callback) {
        // The callback is stored before the login activity starts, so it is already in place when
        // that activity runs.
        FacebookService.loginCallback = callback;
        Intent intent = new Intent(activity, FBLoginActivity.class);

        activity.startActivity(intent);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The cached share info is cleared before any logout call.
        mFCShareInfo = null;
        // When onCreate never ran, loginManager is null, so no SDK logout is done and logout
        // success is reported directly; otherwise only the SDK logOut runs and no LogoutEvent is
        // sent here.
        if (this.loginManager != null) {
            this.loginManager.logOut();
        } else {
            LogoutEvent.onLogoutSuccess();
        }
    }

    /**
     * Returns the callback from the most recent authorize call, or null if authorize has never
     * been called.
     */
    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * True only when a current token exists and its permissions include public_profile; as a side
     * effect it resets Service_Share to false.
     */
    public boolean hasProfilePermission() {
        FacebookService.Service_Share = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null) && (accessToken.getPermissions().contains(PERMISSION_PROFILE));
    }

    /**
     * True only when a current token exists and includes publish_actions; as a side effect it sets
     * Service_Share to true.
     */
    public boolean hasPublishPermission() {
        FacebookService.Service_Share = true;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null) && (accessToken.getPermissions().contains(PERMISSION_PUBLISH));
    }

    public void getFriendsList(final FCShareInfo fcShareInfo, final String message) {
        // Without the permission the method logs in and calls itself again from onComplete, which
        // repeats the permission check; a cancelled login is reported as the error "login cancel".
        if (!hasProfilePermission()) {
            authorize(mActivity, new LoginCallback() {
                @Override
                public void onComplete(String appId, String userId, String accessTokenKey, String userName, String result) {
                    Log.e(TAG, "login success");
                    getFriendsList(fcShareInfo, message);
                }

                @Override
                public void onCancle() {
                    ShareEvent.onShareError("login cancel");
                }

                @Override
                public void onError(String error) {
                    ShareEvent.onShareError(error);

                }
            });
            return;
        }
        // The response callback reads these statics rather than the arguments, and the friend list
        // starts empty on every call, so a later call made before the response arrives changes
        // what the callback fills.
        mFCShareInfo = fcShareInfo;
        mMessage = message;
        mFriendsList = new ArrayList<String>();
        // The request is built and started on the UI thread; executeAsync does the network work
        // elsewhere and calls onCompleted later.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Bundle params = new Bundle();
                    // Each friend is asked for id, name and a picture 200 pixels high, with up to
                    // 5000 friends per response, against Graph API version v2.8.
                    params.putString("fields", "id,name,picture.height(200)");
                    params.putString("limit", "5000");
                    new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            // An API error ends the request with an error event, and no friend
                            // list is stored.
                            if (response.getError() != null) {
                                ShareEvent.onShareError(response.getError().getErrorMessage());
                                return;
                            }
                            JSONArray jsonArray = null;
                            JSONObject jsonObject = response.getJSONObject();
                            if (jsonObject != null) {
                                try {
                                    // A missing or null "data" leaves jsonArray null; the code
                                    // then stores an empty list "[]" and still reports success.
                                    if (!jsonObject.isNull("data")) {
                                        jsonArray = jsonObject.getJSONArray("data");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    ShareEvent.onShareError(e.getMessage());
                                    return;
                                }
                            }
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject oj = jsonArray.getJSONObject(i);
                                        // Each friend is flattened so the picture becomes its URL
                                        // string, for example
                                        // {"id":"1","name":"A","picture":{"data":{"url":"u"}}}
                                        // becomes {"id":"1","name":"A","picture":"u"}.
                                        JSONObject data = new JSONObject();
                                        data.put("id", oj.getString("id"));
                                        data.put("name", oj.getString("name"));
                                        data.put("picture", oj.getJSONObject("picture").getJSONObject("data").getString("url"));
                                        mFriendsList.add(data.toString());
                                        Log.d(TAG, oj.toString());
                                    } catch (JSONException ex) {
                                        // An entry with a missing field is skipped: the list so
                                        // far is written to the share info and the loop goes on to
                                        // the next friend.
                                        mFCShareInfo.setFriendsList(mFriendsList.toString());
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            // ArrayList.toString wraps the entries in brackets and joins them with
                            // ", ", so two friends give "[{...}, {...}]", which reads as a JSON
                            // array because each element is JSON object text.
                            mFCShareInfo.setFriendsList(mFriendsList.toString());
                            // The share info is put in the user session before success is
                            // reported, so listeners can read the list from the session.
                            UserSession.instance().setFCShareInfo(mFCShareInfo);
                            ShareEvent.onShareSuccess();
                        }
                    }, "v2.8").executeAsync();
                } catch (Exception e) {
                    // This catches only failures while building or starting the request; failures
                    // inside onCompleted are handled there.
                    e.printStackTrace();

                    ShareEvent.onShareError(e.getMessage());
                }
            }
        });
    }

    /**
     * 邀请好友
     */
    public void inviteFriends(final String message, final String FBID) {
        // The login-then-retry pattern is the same as in getFriendsList.
        if (!hasProfilePermission()) {
            authorize(mActivity, new LoginCallback() {
                @Override
                public void onComplete(String appId, String userId, String accessTokenKey, String userName, String result) {
                    Log.e(TAG, "login success");
                    inviteFriends(message, FBID);
                }

                @Override
                public void onCancle() {
                    ShareEvent.onShareError("login cancel");
                }

                @Override
                public void onError(String error) {
                    ShareEvent.onShareError(error);

                }
            });
            return;
        }
        mFBID = FBID;
        mMessage = message;
        // A new dialog is made on each call and registers its own callback on the shared
        // callbackManager.
        GameRequestDialog dialog = new GameRequestDialog(mActivity);
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.e(TAG, "facebook game request succ" + result.getRequestId());
                ShareEvent.onShareSuccess();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "facebook game request cancel");
                ShareEvent.onShareError("cancel");

            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "facebook game request error" + error.getMessage());
                // On an authorization failure while a token exists, the user is logged out, which
                // also clears mFCShareInfo; the error is still reported afterwards.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        instance().logout();

                    }
                }
                ShareEvent.onShareError(error.getMessage());
            }
        });


        // Arrays.asList(FBID) makes a one-recipient list, so the request goes to exactly that id,
        // with action type TURN.
        GameRequestContent content = new GameRequestContent.Builder().setMessage(message).setRecipients(Arrays.asList(FBID)).
                setActionType(GameRequestContent.ActionType.TURN).build();

        dialog.show(content);

    }


    /**
     * 分享到好友
     */
    public void shareToFriend(final String message) {
        // The login-then-retry pattern is the same as in getFriendsList.
        if (!hasProfilePermission()) {
            authorize(mActivity, new LoginCallback() {
                @Override
                public void onComplete(String appId, String userId, String accessTokenKey, String userName, String result) {
                    Log.e(TAG, "login success");
                    shareToFriend(message);
                }

                @Override
                public void onCancle() {
                    ShareEvent.onShareError("login cancel");
                }

                @Override
                public void onError(String error) {
                    ShareEvent.onShareError(error);

                }
            });
            return;
        }
        GameRequestDialog dialog = new GameRequestDialog(mActivity);
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.e(TAG, "facebook game request succ" + result.getRequestId());
                ShareEvent.onShareSuccess();

            }

            @Override
            public void onCancel() {
                Log.e(TAG, "facebook game request cancel");
                ShareEvent.onShareError("cancel");

            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "facebook game request error" + error.getMessage());
                ShareEvent.onShareError(error.getMessage());
            }
        });

        // Unlike inviteFriends, only the message is set, with no recipients or action type, and an
        // authorization error does not trigger a logout.
        GameRequestContent content = new GameRequestContent.Builder().setMessage(message).build();
        dialog.show(content);
    }

    /**
     * Used by the share dialog registered in initFacebookShare; each outcome sends its ShareEvent
     * first and then dismisses the progress dialog if it is showing.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onSuccess(Sharer.Result result) {
            ShareEvent.onShareSuccess();
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
        }

        @Override
        public void onCancel() {
            ShareEvent.onShareError("cancel");

            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
        }

        @Override
        public void onError(FacebookException error) {
            ShareEvent.onShareError(error.getMessage());

            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
        }
    };


    /**
     * 分享图片1 share_photos 类型： bitmap
     */
    public void shareFacebookPhotos(Bitmap share_photos) {
        // The Uri and path overloads also land here with null when decoding fails, so such
        // failures are reported as "share_photos is null".
        if (null == share_photos) {
            ShareEvent.onShareError("share_photos is null");
            return;
        }
        mShare_photos = share_photos;
        // The photo is marked as user generated, and the content holds this single photo.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(share_photos).setUserGenerated(true).build();
        ArrayList<SharePhoto> photos = new ArrayList<SharePhoto>();
        photos.add(photo);
        SharePhotoContent content = new SharePhotoContent.Builder().addPhotos(photos).build();
        // When the dialog can't show photo content, only an alert appears and no ShareEvent is
        // sent, so listeners get neither success nor error for this call.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Log.d(TAG, "can show ShowDialog");
            shareDialog.show(content);
        } else {
            new AlertDialog.Builder(mActivity).setMessage("Oops, please install Facebook first")
                    .setTitle("TIPS").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * 分享图片2 share_photos 类型： uri
     */
    public void shareFacebookPhotos(Activity activity, Uri share_photo_uri) {
        // 获得图片对应的bitmap
        ContentResolver resolver = activity.getContentResolver();
        // The Uri is opened through the activity's ContentResolver, so content and file Uris that
        // the resolver supports can be read.
        Bitmap bmp = null;
        InputStream mInputStream = null;
        try {
            mInputStream = resolver.openInputStream(share_photo_uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of the default 4, so a 1000x1000 image takes
            // about 2 MB rather than 4 MB.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;    //配置opts
            opts.inJustDecodeBounds = false;
            // decodeStream returns null for data it can't decode; the Bitmap overload then reports
            // the error.
            bmp = BitmapFactory.decodeStream(mInputStream, null, opts);
            shareFacebookPhotos(bmp);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();

            ShareEvent.onShareError(ex.getMessage());
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();

            ShareEvent.onShareError(ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();

            ShareEvent.onShareError(ex.getMessage());
        } finally {
            // The finally block closes the stream on every path, including after an error, and a
            // failed close is only logged.
            try {
                if (mInputStream != null)
                    mInputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 分享图片3 share_photos 类型： 图片路径
     */
    public void shareFacebookPhotos(String share_photo_path) {

        // 文件不存在的话，不用往下执行了
        File shareFile = new File(share_photo_path);
        // A missing file is reported as an error and the method returns before any decoding.
        if (!shareFile.exists()) {
            Log.d(TAG, share_photo_path + "不存在");
            ShareEvent.onShareError("不存在");
            return;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;    //配置opts
            opts.inJustDecodeBounds = false;
            // decodeFile returns null when the file can't be decoded, which the Bitmap overload
            // reports as an error.
            shareFacebookPhotos(BitmapFactory.decodeFile(share_photo_path, opts));
        } catch (Exception ex) {
            ex.printStackTrace();

            ShareEvent.onShareError(ex.getMessage());
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();

            ShareEvent.onShareError(ex.getMessage());
        }
    }

    /**
     * ****************************************************
     * 　　　　　Facebook 回调 (只用在callback需要监听responds)
     * ****************************************************
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here after onCreate has set callbackManager;
        // otherwise the share, game request and SDK login callbacks never run.
        Log.e(TAG, "requestCode" + requestCode + ",resultCode" + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


}
