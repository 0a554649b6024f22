/*
 * Acts as the static entry point through which a game drives the platform SDK. It initializes the
 * SDK, picks account and pay connections from ConnectionManager, forwards login, pay, share, exit
 * and lifecycle calls to them, and reports outcomes back as an integer code plus a string, usually
 * JSON. Most operations register listeners on the event classes and then call the chosen
 * PlatformConnection on the UI thread; the listeners turn success, cancel and error into codes and
 * hand them to callback, which delivers them through the single FCCallback stored by init. init
 * must succeed first, because isInit gates most calls through preCheck.
 * ConnectionManager.mAccountConnection is the shared state naming the account connection in use:
 * login, autologin and switchlogin set it, and most other calls act on it or do nothing when it is
 * null.
 */
package com.galtalix.platform.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galtalix.platform.core.activity.WebViewActivity;
import com.galtalix.platform.core.connection.ConnectionManager;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.ExitEvent;
import com.galtalix.platform.core.event.InitEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.NotifyEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.event.RegisterEvent;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.pay.PayManager;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.AndroidUtils;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.utils.StringUtils;

import org.json.JSONObject;

/**
 * Result codes are grouped by hundreds: 100s init, 200s login, 300s logout, 400s exit, 500s pay,
 * 600s bind, 700s share and 800s register. Within a group the base code means success, and the
 * other codes are listed in each listener. NotifyEvent can pass any other code through unchanged.
 */
public class FCManager {
    public static final String TAG = "FCManager";
    /**
     * Only the InitEvent success listener sets this to true, and nothing here resets it. preCheck,
     * pay and memberCenter read it, so calls made before initialization has finished are rejected.
     */
    public static boolean isInit = false;
    /**
     * The one receiver for all results. init writes it inside its UI-thread task, and while it is
     * null, callback drops results.
     */
    private static FCCallback eventCallback;
    /**
     * Holds the value chosen in init and stays portrait until then. WebView passes it to
     * WebViewActivity.
     */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 初始化SDK，添加各Event监听并建立平台连接
     * @param activity
     * @param screenRotate 屏幕方向，只接受0或1，其他值按1处理
     * @param savedInstanceState 未使用
     * @param callback
     */
    public static void init(final Activity activity, final int screenRotate, final String savedInstanceState, final FCCallback callback) {
        // A repeated call answers 100 at once and registers no listeners again. The answer goes
        // through the eventCallback stored by the earlier init, not through the callback passed in
        // now.
        if(isInit) {
            callback(activity, 100, "");
        } else {
            // Setup is posted to the UI thread, so init can return before any listener is
            // registered or any result is reported.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only success sets isInit. After an error it stays false, so init can be
                        // called again and preCheck keeps rejecting the other calls.
                        InitEvent.add(new InitEvent.InitListener() {
                            @Override
                            public void onSuccess() {
                                isInit = true;
                                callback(activity, 100, "");
                            }

                            @Override
                            public void onError(String errDesc) {
                                // errDesc is wrapped in a JSON object such as
                                // {"errDesc":"timeout"}, the format the error codes here use.
                                JSONObject obj = new JSONObject();
                                JSONUtils.put(obj, "errDesc", errDesc);
                                callback(activity, 101, obj.toString());
                            }
                        });

                        // This is set before ConnectionManager.buildConnection runs, because
                        // callback reports only through this field.
                        eventCallback = callback;

                        // Only landscape (0) and portrait (1) are accepted. Any other value becomes portrait.
                        // The value is later passed to WebViewActivity as "orientation".
                        if(screenRotate==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || screenRotate==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            screenOrientation = screenRotate;
                        } else {
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//默认竖屏
                        }

                        CommonData.init(activity);

                        // Registered at init, so LogoutEvent results are reported to the game
                        // whether or not logout has added its own listener.
                        LogoutEvent.add(new LogoutEvent.LogoutListener() {
                            @Override
                            public void onSuccess() {
                                callback(activity, 300, "");
                            }

                            @Override
                            public void onError(String errDesc) {
                                JSONObject obj = new JSONObject();
                                JSONUtils.put(obj, "errDesc", errDesc);
                                callback(activity, 301, obj.toString());
                            }
                        });

                        // Bind results arrive only through this listener, because bind adds none
                        // of its own. Each outcome shows a short toast and then reports 600 with
                        // userId, 601 with errDesc, or 602.
                        BindEvent.add(new BindEvent.BindListener() {
                            @Override
                            public void onBindSuccess(String userId) {
                                AndroidUtils.instance().showToast(activity, "Bind success:" + userId, Toast.LENGTH_SHORT);
                                JSONObject obj = new JSONObject();
                                JSONUtils.put(obj, "userId", userId);
                                callback(activity, 600, obj.toString());
                            }

                            @Override
                            public void onBindError(String errDesc) {
                                AndroidUtils.instance().showToast(activity, errDesc, Toast.LENGTH_SHORT);
                                JSONObject obj = new JSONObject();
                                JSONUtils.put(obj, "errDesc", errDesc);
                                callback(activity, 601, obj.toString());
                            }

                            @Override
                            public void onBindCancle() {
                                AndroidUtils.instance().showToast(activity, "Bind cancel", Toast.LENGTH_SHORT);
                                callback(activity, 602, "");
                            }
                        });

                        // Register codes do not follow the login order: here cancel is 801 and
                        // error is 802.
                        RegisterEvent.add(new RegisterEvent.RegisterListener() {
                            @Override
                            public void onSuccess(String username) {
                                JSONObject obj = new JSONObject();
                                JSONUtils.put(obj, "username", username);
                                callback(activity, 800, obj.toString());
                            }

                            @Override
                            public void onError(String errDesc) {
                                JSONObject obj = new JSONObject();
                                JSONUtils.put(obj, "errDesc", errDesc);
                                callback(activity, 802, obj.toString());
                            }

                            @Override
                            public void onCancle() {
                                callback(activity, 801, "");
                            }
                        });

                        // The event code and data are passed to the game untouched, so codes
                        // outside the fixed groups can reach it this way.
                        NotifyEvent.add(new NotifyEvent.NotifyListener(){
                            @Override
                            public void onNotify(int event, String data) {
                                callback(activity, event, data);
                            }
                        });

                        // The connections are built last, after every listener above is
                        // registered.
                        ConnectionManager.buildConnection(activity);
                    } catch(Exception e) {
                        e.printStackTrace();
                        // Any exception during setup is reported as 101 with a fixed errDesc, and
                        // isInit stays false.
                        JSONObject obj = new JSONObject();
                        JSONUtils.put(obj, "errDesc", "FCManager init error with exception");
                        callback(activity, 101, obj.toString());
                    }
                }
            });
        }
    }

    public static void login(final Activity activity, final String extJson) {

        // Rejected with 202, the login failure code, when init has not succeeded.
        if(!preCheck(activity, 202)) return;

        Log.i(TAG, "SDK Start Logining");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A listener left by an earlier login or autologin goes, so that each result
                    // reaches the game once.
                    LoginEvent.clear();
                    LoginEvent.add(new LoginEvent.LoginListener() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            // userId and token are read from UserSession, not from the loginInfo
                            // argument, so the success report carries whatever the session holds
                            // when the event fires.
                            String userId= UserSession.instance().getUserId();
                            String token= UserSession.instance().getToken();

                            JSONObject info = new JSONObject();
                            JSONUtils.put(info, "userId", userId);
                            JSONUtils.put(info, "token", token);
                            JSONUtils.put(info, "NetEaseUsername", UserSession.instance().getNetEaseUsername());
                            callback(activity, 200, info.toString());
                            // After a successful login, the pending login listeners are cleared so
                            // that later LoginEvent firings do not report 200 again through this
                            // listener. The listener in autologin does not do this; it goes when the
                            // next login or autologin starts.
                            LoginEvent.clear();
                        }

                        @Override
                        public void onCancle() {
                            //多登陆接口时，取消登陆后清空当前账号连接
                            if(ConnectionManager.mAccountConnectionList.size() > 1) {
                                // The current connection is cleared only when several account
                                // connections exist. With just one, it stays selected after a
                                // cancel or error, so memberCenter, exit and similar calls still
                                // reach it.
                                ConnectionManager.mAccountConnection = null;
                            }
                            callback(activity, 201, "");
                        }

                        @Override
                        public void onError(String errDesc) {
                            //多登陆接口时，登陆失败后清空当前账号连接
                            if(ConnectionManager.mAccountConnectionList.size() > 1) {
                                ConnectionManager.mAccountConnection = null;
                            }
                            JSONObject obj = new JSONObject();
                            JSONUtils.put(obj, "errDesc", errDesc);
                            callback(activity, 202, obj.toString());
                        }
                    });
                    // The connection is chosen by the id in extJson when more than one account
                    // connection exists, otherwise the first is used. It becomes the current
                    // connection before login starts, so other calls act on it while the login is
                    // still pending.
                    PlatformConnection connection = getSpecifyAccountConnection(extJson);
                    ConnectionManager.mAccountConnection = connection;
                    connection.login(activity);
                } catch(Exception e) {
                    // An exception from choosing or starting the connection is reported as 202
                    // with the exception message appended to errDesc.
                    e.printStackTrace();
                    JSONObject obj = new JSONObject();
                    JSONUtils.put(obj, "errDesc", "FCManager login error with exception : " + e.getMessage());
                    callback(activity, 202, obj.toString());
                }
            }
        });
    }

    /**
     * Same flow as login, but it goes through connection.autologin. Cancel and error here always
     * clear the current account connection, even when only one account connection exists.
     */
    public static void autologin(final Activity activity, final String extJson) {
        if(!preCheck(activity, 202)) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginEvent.clear();
                    LoginEvent.add(new LoginEvent.LoginListener() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            String userId = UserSession.instance().getUserId();
                            String token = UserSession.instance().getToken();

                            JSONObject info = new JSONObject();
                            JSONUtils.put(info, "userId", userId);
                            JSONUtils.put(info, "token", token);
                            JSONUtils.put(info, "NetEaseUsername", UserSession.instance().getNetEaseUsername());

                            callback(activity, 200, info.toString());
                        }

                        @Override
                        public void onCancle() {
                            ConnectionManager.mAccountConnection = null;
                            callback(activity, 201, "");
                        }

                        @Override
                        public void onError(String errDesc) {
                            ConnectionManager.mAccountConnection = null;
                            JSONObject obj = new JSONObject();
                            JSONUtils.put(obj, "errDesc", errDesc);
                            callback(activity, 202, obj.toString());
                        }
                    });

                    PlatformConnection connection = getSpecifyAccountConnection(extJson);
                    ConnectionManager.mAccountConnection = connection;
                    connection.autologin(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject obj = new JSONObject();
                    JSONUtils.put(obj, "errDesc", "FCManager login error with exception : " + e.getMessage());
                    callback(activity, 202, obj.toString());
                }
            }
        });
    }

    /**
     * Selects and stores the account connection the same way login does, but adds no LoginEvent
     * listener and clears none. The only 202 it sends itself comes from the catch block.
     */
    public static void switchlogin(final Activity activity, final String extJson) {
        if(!preCheck(activity, 202)) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlatformConnection connection = getSpecifyAccountConnection(extJson);
                    ConnectionManager.mAccountConnection = connection;
                    connection.switchlogin(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject obj = new JSONObject();
                    JSONUtils.put(obj, "errDesc", "FCManagerswitchlogin error with exception : " + e.getMessage());
                    callback(activity, 202, obj.toString());
                }
            }
        });
    }

    public static void pay(final Activity activity, final PayInfo payInfo, final String extJson) {
        Log.i("paytest", "---------------------step3----------------------------------");
        // Checks init itself instead of using preCheck, so the rejection can carry the game's
        // order number: 502 with orderNO and errDesc.
        if(!isInit) {
            JSONObject resultObj = new JSONObject();
            JSONUtils.put(resultObj, "orderNO", payInfo.getGameOrderNO());
            JSONUtils.put(resultObj, "errDesc", "call init first");
            callback(activity, 502, resultObj.toString());
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no pay connection at all, 502 is sent before any listener is added or
                    // any connection is called.
                    if(ConnectionManager.mPayConnectionList.size() > 0) {
                        String currencyType = "";
                        // currency is read from extJson: {"currency":"USD"} gives "USD", while a
                        // missing or empty key or an empty extJson gives an empty string. The
                        // value goes only to the charge tracking calls, not to the pay connection.
                        if(!StringUtils.isEmpty(extJson)) {
                            JSONObject jsonObject = JSONUtils.build(extJson);
                            if(!StringUtils.isEmpty(JSONUtils.getString(jsonObject, "currency"))) {
                                currencyType = JSONUtils.getString(jsonObject, "currency");
                            }
                        }
                        // Copied into a final local so the anonymous listener can capture it.
                        final String currencyType1 = currencyType;
                        PayEvent.add(new PayEvent.PayListener() {
                            @Override
                            public void onSuccess(String orderNO, String sdkOrderNO) {
                                // Here payInfo is still the PayInfo argument. The JSONObject of
                                // the same name declared on the next line shadows it from then on,
                                // so the order number, product, price and amount are read before
                                // that line.
                                ConnectionManager.onChargeSuccess(payInfo.getGameOrderNO(), payInfo.getProductId(), payInfo.getPrice(),
                                        currencyType1, payInfo.getAmount());
                                JSONObject payInfo = new JSONObject();
                                // The reported orderNO and sdkOrderNO come from the listener
                                // arguments, not from the game's PayInfo.
                                JSONUtils.put(payInfo, "orderNO", orderNO);
                                JSONUtils.put(payInfo, "sdkOrderNO", sdkOrderNO);
                                Log.e("~~~~~~~~~~~~pay~~~~~~~~~~~", payInfo.toString());
                                // Logs the current call stack one frame per line. The exception is
                                // only created for its stack trace and is never thrown.
                                Exception e = new Exception();
                                StackTraceElement[] ste = e.getStackTrace();
                                for (int k = 0; k < ste.length; k++) {
                                    Log.e("mPayConnectionList", "" + ste[k]);
                                }
                                callback(activity, 500, payInfo.toString());
                            }

                            @Override
                            public void onCancle(String orderNO) {
                                JSONObject resultObj = new JSONObject();
                                JSONUtils.put(resultObj, "orderNO", orderNO);
                                callback(activity, 501, resultObj.toString());

                            }

                            @Override
                            public void onError(String orderNO, String errDesc) {
                                JSONObject resultObj = new JSONObject();
                                JSONUtils.put(resultObj, "orderNO", orderNO);
                                JSONUtils.put(resultObj, "errDesc", errDesc);
                                callback(activity, 502, resultObj.toString());
                            }
                        });
                        // When there are several pay connections, one is picked by the id in
                        // extJson; otherwise the first is used.
                        PlatformConnection payConnection = getSpecifyPayConnection(extJson);
                        payConnection.pay(activity, payInfo);

                        // Recorded only after pay returns without throwing. If pay throws, no
                        // charge request is recorded and the catch reports 502 instead.
                        ConnectionManager.onChargeRequest(payInfo.getGameOrderNO(), payInfo.getProductId(), payInfo.getPrice(),
                                currencyType1, payInfo.getAmount());
                    } else {
                        JSONObject obj = new JSONObject();
                        JSONUtils.put(obj, "errDesc", "FCManager no pay connection been found.");
                        callback(activity, 502, obj.toString());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    JSONObject obj = new JSONObject();
                    JSONUtils.put(obj, "errDesc", "FCManager pay error with exception : " + e.getMessage());
                    callback(activity, 502, obj.toString());
                }
            }
        });
    }

    /**
     * 用户中心的显示
     */
    public static void memberCenter(final Activity activity,  final String extJson) {
        // Before init this only logs and sends no result code. With no account connection, nothing
        // happens either.
        if(!isInit) {
            Log.e(TAG, "call init first");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ConnectionManager.mAccountConnection != null) {
                        ConnectionManager.mAccountConnection.memberCenter(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void logout(final Activity activity, final String extJson) {
        // Rejected with 301, the logout failure code, before init.
        if(!preCheck(activity, 301)) return;

        Log.i(TAG, "SDK Start Logouting");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogoutEvent.add(new LogoutEvent.LogoutListener() {
                        @Override
                        public void onSuccess() {
                            callback(activity, 300, "");
                        }

                        @Override
                        public void onError(String errDesc) {
                            JSONObject obj = new JSONObject();
                            JSONUtils.put(obj, "errDesc", errDesc);
                            callback(activity, 301, obj.toString());
                        }
                    });

                    // With no account connection this call throws, and the catch reports 301 with
                    // the exception message.
                    ConnectionManager.mAccountConnection.logout(activity);
                } catch(Exception e) {
                    e.printStackTrace();
                    JSONObject obj = new JSONObject();
                    JSONUtils.put(obj, "errDesc", "FCManager logout error with exception : " + e.getMessage());
                    callback(activity, 301, obj.toString());
                }
            }
        });
    }

    public static void exit(final Activity activity, final String extJson) {

        // Rejected with 402, the exit failure code, before init.
        if(!preCheck(activity, 402)) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(ConnectionManager.mAccountConnection == null) {
                        //没有登陆时不需要执行渠道的退出，直接退出
                        callback(activity, 400, "");
                    } else {
                        // Only when an account connection is selected does exit wait for it:
                        // success gives 400, cancel 401 and error 402.
                        ExitEvent.add(new ExitEvent.ExitListener() {
                            @Override
                            public void onSuccess() {
                                callback(activity, 400, "");
                            }

                            @Override
                            public void onCancle() {
                                callback(activity, 401, "");
                            }

                            @Override
                            public void onError(String errDesc) {
                                JSONObject obj = new JSONObject();
                                JSONUtils.put(obj, "errDesc", errDesc);
                                callback(activity, 402, obj.toString());
                            }
                        });
                        ConnectionManager.mAccountConnection.exit(activity);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    JSONObject obj = new JSONObject();
                    JSONUtils.put(obj, "errDesc", "FCManager exit error with exception : " + e.getMessage());
                    callback(activity, 402, obj.toString());
                }
            }
        });
    }

    public static void share(final Activity activity, final FCShareInfo fcShareInfo,  final String extJson) {
        // Rejected with 701, the share failure code, before init.
        if(!preCheck(activity, 701)) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareEvent.add(new ShareEvent.ShareListener() {
                        @Override
                        public void onSuccess() {
                            callback(activity, 700, "");
                        }

                        @Override
                        public void onError(String errDesc) {
                            JSONObject obj = new JSONObject();
                            JSONUtils.put(obj, "errDesc", errDesc);
                            callback(activity, 701, obj.toString());
                        }
                    });
                    // Unlike getSpecifyAccountConnection, this searches the account list for the
                    // extJson id even when the list holds a single connection. For example,
                    // {"connection":5} picks the entry whose getId() is 5.
                    int connectionID = -1;
                    PlatformConnection currentConnection = null;
                    if(!StringUtils.isEmpty(extJson)) {
                        JSONObject jsonObject = JSONUtils.build(extJson);
                        connectionID = JSONUtils.getInt(jsonObject, "connection");
                        for (PlatformConnection platformConnection : ConnectionManager.mAccountConnectionList) {
                            if (platformConnection.getId() == connectionID) {
                                currentConnection = platformConnection;
                                break;
                            }
                        }
                    }
                    // With no match, the current account connection is used. If that is null too,
                    // the share call below throws and the catch reports 701.
                    if(currentConnection == null && ConnectionManager.mAccountConnection != null) {
                        currentConnection = ConnectionManager.mAccountConnection;
                    }
                    currentConnection.share(activity, fcShareInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject obj = new JSONObject();
                    JSONUtils.put(obj, "errDesc", "FCManager share error with exception : " + e.getMessage());
                    callback(activity, 701, obj.toString());
                }
            }
        });
    }

    //保存&更新RoleInfo

    public static void onRoleInfoLoaded(RoleInfo roleInfo, String extJson) {

        // Runs on the calling thread. roleInfo is dereferenced at once, so it must not be null.
        Log.i(TAG, "dataType" + roleInfo.getDataType());

        // Merges into the stored RoleInfo instead of replacing it: text fields are copied only
        // when non-empty, and numbers only when zero or more. For example, roleLevel 12 with money
        // -1 sets the level to 12 and keeps the stored money, while money 0 would overwrite it.
        RoleInfo info = UserSession.instance().getRoleInfo();
        if (!StringUtils.isEmpty(roleInfo.getRoleId())) {
            info.setRoleId(roleInfo.getRoleId());
        }
        if (!StringUtils.isEmpty(roleInfo.getRoleName())) {
            info.setRoleName(roleInfo.getRoleName());
        }
        if (!StringUtils.isEmpty(roleInfo.getServerId())) {
            info.setServerId(roleInfo.getServerId());
        }
        if (!StringUtils.isEmpty(roleInfo.getServerName())) {
            info.setServerName(roleInfo.getServerName());
        }
        if (!StringUtils.isEmpty(roleInfo.getCapbility())) {
            info.setCapbility(roleInfo.getCapbility());
        }
        if (!StringUtils.isEmpty(roleInfo.getRole_type_id())) {
            info.setRole_type_id(roleInfo.getRole_type_id());
        }
        if (roleInfo.getMoney() >= 0) {
            info.setMoney(roleInfo.getMoney());
        }
        if (roleInfo.getRoleLevel() >= 0) {
            info.setRoleLevel(roleInfo.getRoleLevel());
        }
        if (roleInfo.getVipLevel() >= 0) {
            info.setVipLevel(roleInfo.getVipLevel());

        }
        if (roleInfo.getRoleCreateTime() >= 0) {
            info.setRoleCreateTime(roleInfo.getRoleCreateTime());
        }
        if (!StringUtils.isEmpty(roleInfo.getDataType())) {
            info.setDataType(roleInfo.getDataType());
        }

        Log.i(TAG, "dataType" + info.getDataType());

        // The merged object, not the argument, is saved and forwarded, so connections keep the
        // earlier values for fields the caller left empty or negative.
        UserSession.instance().setRoleInfo(info);
        ConnectionManager.onRoleInfoLoaded(info);

    }

    public static void bind(final Activity activity, String extJson) {
        // Before init this reports 202, the login failure code. With no account connection nothing
        // is done and no code is sent; otherwise results come from the BindEvent listener
        // registered in init.
        if(!preCheck(activity, 202)) return;

        if(ConnectionManager.mAccountConnection != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectionManager.mAccountConnection.bind(activity);
                }
            });

        }
    }

    /**
     * Returns -1 when no account connection is selected. extJson is not read.
     */
    public static int getLoginedPlatformId(String extJson) {
        if(ConnectionManager.mAccountConnection != null) {
            return ConnectionManager.mAccountConnection.getId();
        }

        return -1;
    }


    /**
     * Runs on the calling thread, not on the UI thread. Exceptions from the connection are logged
     * and dropped.
     */
    public static void setGLView(GLSurfaceView glView){
        try {
            if (ConnectionManager.mAccountConnection != null) {
                ConnectionManager.mAccountConnection.setGLView(glView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These getters read UserSession directly, and none of them uses its extJson argument.
     */
    public static String getNetEaseChannel(String extJson) {
        return UserSession.instance().getNetEaseChannel();
    }

    public static String getNetEaseAppChannel(String extJson) {
        return UserSession.instance().getNetEaseAppChannel();
    }

    public static String getNetEasePlatform(String extJson) {
        return UserSession.instance().getNetEasePlatform();
    }

    public static String getPayChannel() {
        return UserSession.instance().getPayChannel();
    }

    public static String getNetEaseUsername(String extJson) {
        return UserSession.instance().getNetEaseUsername();
    }

    public static String getNetEaseDeviceId(String extJson) {
        return UserSession.instance().getNetEaseDeviceId();
    }

    public static boolean getNetEaseMemberCenterUpdate() {
        return UserSession.instance().isNetEaseMemberCenterUpdate();
    }


    //生命周期
    public static void onStart(final Activity activity) {
        // Each lifecycle method posts its forwarding to ConnectionManager onto the UI thread and
        // only logs exceptions, so they never reach the host activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.onStart(activity);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onPause(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.onPause(activity);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onResume(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.onResume(activity);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onRestart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.onRestart(activity);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onStop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.onStop(activity);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onDestroy(final Activity activity) {
        // Pending orders are persisted on the caller's thread, before the destroy forwarding is
        // posted.
        PayManager.instance(activity).persistOrder();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.onDestroy(activity);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onNewIntent(final Intent intent) {
        try {
            // Unlike the other lifecycle calls, this runs on the caller's thread, because no
            // Activity is passed to post with.
            ConnectionManager.onNewIntent(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                ConnectionManager.onActivityResult(activity, requestCode, resultCode, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });
    }

    public static void onSaveInstanceState(final Activity activity, final Bundle outState) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.onSaveInstanceState(activity, outState);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.onConfigurationChanged(activity, newConfig);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //统计
    public static void logEvent(final Activity activity, String eventName, String eventParams, String extJson) {
        // Analytics calls go straight to ConnectionManager on the caller's thread, with no init
        // check. extJson is not used.
        ConnectionManager.logEvent(activity, eventName, eventParams);
    }

    public static void trackEnterZone(final Activity activity, String mapName, int mapID, boolean bRestored) {
        ConnectionManager.trackEnterZone(activity, mapName, mapID, bRestored);
    }

    public static void trackTutorialStart(final Activity activity) {
        ConnectionManager.trackTutorialStart(activity);
    }

    public static void trackTutorialComplete(final Activity activity) {
        ConnectionManager.trackTutorialComplete(activity);
    }

    public static void trackCreateCharacter(final Activity activity) {
        ConnectionManager.trackCreateCharacter(activity);
    }

    public static void trackDownloadStart(final Activity activity) {
        ConnectionManager.trackDownloadStart(activity);
    }

    public static void trackDownloadComplete(final Activity activity) {
        ConnectionManager.trackDownloadComplete(activity);
    }

    //广告展示
    public static void showAd(final Activity activity, final String position) {
        // With no account connection, the ad request is dropped and nothing is reported.
        if(ConnectionManager.mAccountConnection != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectionManager.mAccountConnection.showAd(activity, position);
                }
            });
        }
    }

    //广告激励
    public static String getAdRewardName(Activity activity, String position) {
        // Defaults to an empty name, and amount 0 below, when no account connection is selected.
        String rewardName = "";
        if(ConnectionManager.mAccountConnection != null) {
            rewardName = ConnectionManager.mAccountConnection.getAdRewardName(activity, position);
        }
        return rewardName;
    }

    public static int getAdRewardAmount(Activity activity, String position) {
        int rewardAmount = 0;
        if(ConnectionManager.mAccountConnection != null) {
            rewardAmount = ConnectionManager.mAccountConnection.getAdRewardAmount(activity, position);
        }
        return rewardAmount;
    }

    //用户帮助中心
    public static void showFAQs(Activity activity) {
        // Runs on the calling thread and does nothing when no account connection is selected.
        if(ConnectionManager.mAccountConnection != null) {
            ConnectionManager.mAccountConnection.showFAQs(activity);
        }
    }

    /**
     * When the portal platform is FC_PLATFORM_NETEASE, the answer comes from the UserSession flags
     * and not from the connection. Otherwise the current account connection decides, and the answer
     * is false if no one is logged in. hasMemberCenter and hasLogout below follow the same rule.
     */
    public static boolean hasExitView() {
        if(UserSession.instance().getPortalPlatformId() == PlatformCode.FC_PLATFORM_NETEASE) {
            return UserSession.instance().isNetEaseHasExitView();
        } else if(ConnectionManager.mAccountConnection != null) {
            return ConnectionManager.mAccountConnection.hasExitView();
        } else {
            return false;
        }
    }

    public static boolean hasMemberCenter() {
        if(UserSession.instance().getPortalPlatformId() == PlatformCode.FC_PLATFORM_NETEASE) {
            return UserSession.instance().isNetEaseHasMemberCenter();
        } else if(ConnectionManager.mAccountConnection != null) {
            return ConnectionManager.mAccountConnection.hasMemberCenter();
        } else {
            return false;
        }
    }

    public static boolean hasLogout() {
        if(UserSession.instance().getPortalPlatformId() == PlatformCode.FC_PLATFORM_NETEASE) {
            return UserSession.instance().isNetEaseHasLogout();
        } else if(ConnectionManager.mAccountConnection != null) {
            return ConnectionManager.mAccountConnection.hasLogout();
        } else {
            return false;
        }
    }

    public static boolean needShowProductList(String extJson) {
        try {
            // Answers true on any exception.
            return getSpecifyPayConnection(extJson).needShowProductList();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Answers false when no account connection is selected or when the connection throws.
     */
    public static boolean needBind(String extJson) {
        boolean hasBind = false;
        try {
            if(ConnectionManager.mAccountConnection != null) {
                hasBind = ConnectionManager.mAccountConnection.needBind();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return hasBind;
    }

    public static void setServerSandbox(boolean server) {UserSession.instance().setServerSandbox(server);}

    /**
     * A null bundle is ignored, leaving whatever UserSession already holds.
     */
    public static void setOnCreateInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null)
            UserSession.instance().setOnCreateInstanceState(savedInstanceState);
    }

    /**
     * The "connection" id in extJson is looked up only when extJson is non-empty and there are two
     * or more pay connections. Otherwise, or when no id matches, the first entry is returned. For
     * example, with ids 1 and 2, {"connection":2} returns the second and {"connection":9} the
     * first.
     */
    private static PlatformConnection getSpecifyPayConnection(String extJson) {
        int connectionID = -1;
        PlatformConnection currentConnection = null;
        if(!StringUtils.isEmpty(extJson) && ConnectionManager.mPayConnectionList.size() > 1) {
            JSONObject jsonObject = JSONUtils.build(extJson);
            connectionID = JSONUtils.getInt(jsonObject, "connection");
            for (PlatformConnection platformConnection : ConnectionManager.mPayConnectionList) {
                if (platformConnection.getId() == connectionID) {
                    currentConnection = platformConnection;
                    break;
                }
            }
        }

        // The first entry is the default, so the list must not be empty; pay checks its size
        // before calling this.
        if(currentConnection == null) {
            currentConnection = ConnectionManager.mPayConnectionList.get(0);
        }
        return currentConnection;
    }



    /**
     * Same selection rule as getSpecifyPayConnection, applied to the account list, and used by
     * login, autologin and switchlogin.
     */
    private static PlatformConnection getSpecifyAccountConnection(String extJson) {
        int connectionID = -1;
        PlatformConnection currentConnection = null;
        if(!StringUtils.isEmpty(extJson) && ConnectionManager.mAccountConnectionList.size() > 1) {
            JSONObject jsonObject = JSONUtils.build(extJson);
            connectionID = JSONUtils.getInt(jsonObject, "connection");
            for (PlatformConnection platformConnection : ConnectionManager.mAccountConnectionList) {
                if (platformConnection.getId() == connectionID) {
                    currentConnection = platformConnection;
                    break;
                }
            }
        }
        if(currentConnection == null) {
            currentConnection = ConnectionManager.mAccountConnectionList.get(0);
        }
        return currentConnection;
    }


    /**
     * When init has not succeeded, reports errCode with errDesc "call init first" and returns
     * false. If init has never run, eventCallback is still null, so only the log line remains.
     */
    private static boolean preCheck(Activity activity, int errCode) {
        if(!isInit) {
            JSONObject resultObj = new JSONObject();
            JSONUtils.put(resultObj, "errDesc", "call init first");
            Log.e(TAG, "call init first!");
            callback(activity, errCode, resultObj.toString());

            return false;
        }
        return true;
    }

    /**
     * Every result is delivered on the UI thread. runOnUiThread runs the task at once when already
     * on that thread and queues it otherwise, so results raised inside UI-thread tasks arrive
     * synchronously. A null eventCallback drops the result.
     */
    public static void callback(final Activity activity, final int code, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FCManager.eventCallback != null) {
                    FCManager.eventCallback.onFinish(code, message);
                }
            }
        });
    }
    /**
     * 使用WebViewActivity打开网页
     */
    public static void WebView(Activity activity,String url,boolean horizontalScroll,boolean verticalScroll){
        // Passes the URL, the orientation chosen in init and both scrollbar flags to
        // WebViewActivity.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.KEY_URL,url);
        intent.putExtra(WebViewActivity.KEY_ORIENTATION,screenOrientation);
        intent.putExtra(WebViewActivity.HORIZONTALSCROLLBAR,horizontalScroll);
        intent.putExtra(WebViewActivity.VERTICALSCROLLBAR,verticalScroll);
        activity.startActivity(intent);
    }
    public static void LocalView(Activity activity,String address){
        // Opens the address with whatever app handles ACTION_VIEW for it. startActivity throws
        // ActivityNotFoundException when no app does, and nothing here catches it.
        Uri uri=Uri.parse(address);
        activity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }
    public static void RechargeMissingOrder(Activity activity) {
        // Runs on the calling thread with no init check.
        PayManager.instance(activity).rechargeMissingOrders();
    }

    /**
     * The single result channel for the game. code names the operation and outcome, and message is
     * an empty string, a JSON object string, or the raw data of a NotifyEvent.
     */
    public interface FCCallback {
        void onFinish(int code, String message);
    }

}
