/*
 * Keeps the app's account, payment and statistics connections in static lists, builds them from
 * configuration, and passes each Activity lifecycle callback and tracking event on to them.
 * buildConnection reads comma-separated codes from the Activity's meta-data and maps each code to
 * a class name through CommonData.configProps. It creates each class by reflection and initializes
 * it, and each init success callback starts the next code, so account, then payment, then
 * statistics connections are built strictly one after another. InitEvent.onInitSuccess fires only
 * when all three stages finish, while a missing class name, an exception or an init error reports
 * InitEvent.onInitError and stops the chain. The dispatch methods read the shared static state
 * built here, so they reach only connections whose init has already succeeded.
 */
package com.galtalix.platform.core.connection;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galtalix.platform.core.event.InitEvent;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.AndroidUtils;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * All state is static and mutable, so every caller shares one set of connections; nothing in this
 * class clears the lists, so running buildConnection a second time appends to them.
 */
public class ConnectionManager {

    public static final String TAG = "ConnectionManager";

    /**
     * Account connections whose init succeeded, in the order their codes appear in the meta-data;
     * preDealPayConnections searches this list by id to reuse an account connection as a payment
     * one.
     */
    public static LinkedList<PlatformConnection> mAccountConnectionList = new LinkedList<>();
    /**
     * Payment connections: account connections reused by id come first, then newly built ones, and
     * the whole list is reordered by descending weight once the payment stage ends. It can hold
     * the same object as mAccountConnection, which is why the dispatch loops skip that entry.
     */
    public static LinkedList<PlatformConnection> mPayConnectionList = new LinkedList<>();

    /**
     * Statistics connections whose init succeeded, in meta-data order; they carry no weight or id
     * and are never sorted.
     */
    public static LinkedList<StatisticsConnection> mStatisticsConnectionList = new LinkedList<>();

    /**
     * The last account connection whose init succeeded, overwritten on each success, so with codes
     * "101,202" it ends as 202's connection; null until the first success, which every dispatch
     * method checks before calling it.
     */
    public static PlatformConnection mAccountConnection;

    /**
     * Forwards onStart to the current account connection, then to each payment connection except
     * one equal to it, then to each statistics connection. Each call has its own try/catch, so a
     * throwing connection is printed and the rest still run. Account connections other than
     * mAccountConnection are reached only if they were also reused as payment connections. The
     * lifecycle and tracking methods below follow the same order and skip rule unless their
     * comment says otherwise.
     */
    public static void onStart(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                // Skips the payment entry that is the account connection itself, which
                // preDealPayConnections adds when a payment code matches its id, so that
                // connection is not called twice.
                if (connection.equals(mAccountConnection)) continue;
                connection.onStart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onStart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onPause(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onPause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onPause(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onPause(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onResume(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onStop(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onStop(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onStop(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onStop(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onRestart(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onRestart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onRestart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onRestart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is removed from the lists or from mAccountConnection after destroy, so the same
     * connections receive the callbacks of the next Activity that calls in.
     */
    public static void onDestroy(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onDestroy(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onDestroy(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onDestroy(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the Intent is passed, with no Activity, to the same three groups.
     */
    public static void onNewIntent(Intent intent) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onNewIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onNewIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onNewIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No filtering by requestCode happens here, so every connection in all three groups sees every
     * result.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the lifecycle methods above, statistics connections do not get this callback; only
     * the account connection and the payment connections can write into outState.
     */
    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onSaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onSaveInstanceState(activity, outState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * As with onSaveInstanceState, statistics connections are left out of configuration changes.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onConfigurationChanged(activity, newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onConfigurationChanged(activity, newConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 角色信息加载完成
     * @param roleInfo
     */
    public static void onRoleInfoLoaded(RoleInfo roleInfo) {
        // Role info goes to all three groups in the usual order: account, payment without the
        // account entry, then statistics.
        try {
            if (mAccountConnection != null) {
                mAccountConnection.onRoleInfoLoaded(roleInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.onRoleInfoLoaded(roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onRoleInfoLoaded(roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 充值
     * @param orderNO
     * @param iapId
     * @param currencyAmount
     * @param currencyType
     * @param virtualCurrencyAmount
     */
    public static void onChargeRequest(final String orderNO, final String iapId,
                                       final double currencyAmount, final String currencyType,
                                       final double virtualCurrencyAmount) {
        // Charge reporting reaches only statistics connections; account and payment connections
        // are not called here. Amounts are passed through as doubles unchanged.
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onChargeRequest(orderNO, iapId, currencyAmount, currencyType,
                        virtualCurrencyAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 充值成功
     * @param orderNO
     * @param iapId
     * @param currencyAmount
     * @param currencyType
     * @param virtualCurrencyAmount
     */
    public static void onChargeSuccess(final String orderNO, final String iapId,
                                       final double currencyAmount, final String currencyType,
                                       final double virtualCurrencyAmount) {
        // Same statistics-only fan-out as onChargeRequest, for the success side of a charge.
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.onChargeSuccess(orderNO, iapId, currencyAmount, currencyType,
                        virtualCurrencyAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置用户的唯一标识
     * @param userId
     */
    public static void setUserId(String userId) {
        // Only statistics connections get the user id; the account and payment connections are not
        // updated here.
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.setUserId(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 记录自定义事件的发生
     * @param activity 发生事件的Activity
     * @param eventId 事件id
     * @param eventLabel 事件描述
     */
    public static void logEvent(Activity activity, String eventId, String eventLabel) {

        // Platform connections receive the event through trackEvent while statistics connections
        // receive it through logEvent, with the same three arguments.
        try {
            if (mAccountConnection != null) {
                mAccountConnection.trackEvent(activity, eventId, eventLabel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.trackEvent(activity, eventId, eventLabel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.logEvent(activity, eventId, eventLabel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计进入某区域的接口
     * @param activity 统计的activity
     * @param area      区域名称
     * @param level     等级
     * @param enterFlag true进入区域 false离开区域
     */
    public static void trackEnterZone(Activity activity, String area, int level, boolean enterFlag) {
        // Level and enter flag are forwarded unchanged; this method treats entering and leaving
        // alike.
        try {
            if (mAccountConnection != null) {
                mAccountConnection.trackEnterZone(activity, area, level, enterFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.trackEnterZone(activity, area, level, enterFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.trackEnterZone(activity, area, level, enterFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计新手引导开始的接口
     * @param activity
     */
    public static void trackTutorialStart(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.trackTutorialStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.trackTutorialStart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.trackTutorialStart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计新手引导完成的接口。
     * @param activity
     */
    public static void trackTutorialComplete(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.trackTutorialComplete(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.trackTutorialComplete(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.trackTutorialComplete(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计创建角色的接口。
     * @param activity
     */
    public static void trackCreateCharacter(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.trackCreateCharacter(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.trackCreateCharacter(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.trackCreateCharacter(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计资源下载开始
     * @param activity
     */
    public static void trackDownloadStart(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.trackDownloadStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.trackDownloadStart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.trackDownloadStart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of trackDownloadStart, sent to the same three groups in the same order.
     */
    public static void trackDownloadComplete(Activity activity) {
        try {
            if (mAccountConnection != null) {
                mAccountConnection.trackDownloadComplete(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PlatformConnection connection : mPayConnectionList) {
            try {
                if (connection.equals(mAccountConnection)) continue;
                connection.trackDownloadComplete(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (StatisticsConnection connection : mStatisticsConnectionList) {
            try {
                connection.trackDownloadComplete(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the build chain; the meta-data must list at least one account code under
     * CommonData.KEY_ACCOUNT_CONNECTION, otherwise an init error is reported and nothing is built.
     * Failures inside the chain are reported through InitEvent rather than thrown to the caller.
     */
    public static void buildConnection(final Activity activity) throws Exception {

        String accountConnections = AndroidUtils.instance().getMetaData(activity,
                CommonData.KEY_ACCOUNT_CONNECTION);
        if (StringUtils.isEmpty(accountConnections)) {
            InitEvent.onInitError("accountConnection is empty");
            return;
        }

        // Splitting "101,202" gives two codes; parts are not trimmed, so "101, 202" yields a
        // second code " 202" that is looked up with its leading space.
        String[] accountCodeArray = accountConnections.split(",");

        // Returns once the first account connection's init call returns; the remaining codes and
        // the later stages continue from init callbacks, which may come later.
        buildAccountConnections(activity, 0, accountCodeArray);

        // Runs right after the first init call returns, not after the chain finishes; it only
        // reads meta-data, so it does not depend on any built connection.
        setPayChannel(activity);
    }

    /**
     * Stores the raw payment meta-data string, which may list several comma-separated codes, as
     * the session's pay channel; whatever getMetaData returns, empty included, is stored as is.
     */
    private static void setPayChannel(Activity activity) {
        String payChannel = AndroidUtils.instance().getMetaData(activity, CommonData.KEY_PAY_CONNECTION);
        UserSession.instance().setPayChannel(payChannel);
    }

    /**
     * Builds the account code at index and moves to index + 1 only from the init success callback,
     * so connections initialize one at a time in meta-data order. Past the last index it hands
     * over to preDealPayConnections. A missing class name, a failed init or an exception reports
     * InitEvent.onInitError and stops the chain, so no later stage and no onInitSuccess follow.
     */
    private static void buildAccountConnections(final Activity activity, final int index, final String[] accountCodeArray) {

        // With a one-element array, index 1 exceeds length - 1 = 0 and ends the account stage;
        // splitting "," alone gives an empty array, so index 0 already ends it.
        if (index > accountCodeArray.length - 1) {
            preDealPayConnections(activity);
            return;
        }

        final String accountCode = accountCodeArray[index];

        // Code "101" looks up the key "101.conn", whose value must be a fully qualified class
        // name.
        final String accountConnection = CommonData.configProps.getProperty(accountCode + ".conn");

        Log.d(TAG, String.valueOf(accountConnection));

        try {
            if (StringUtils.isEmpty(accountConnection)) {
                InitEvent.onInitError(accountCode + "'s connection not found, " +
                        "hava you decaled it in 4iconfig.properties");
                return;
            }

            // Needs an accessible no-argument constructor; a wrong class name, a missing
            // constructor or a class that is not a PlatformConnection throws here and is reported
            // by the catch below.
            final PlatformConnection accountConn = (PlatformConnection) Class.forName(accountConnection).newInstance();

            String weightStr = CommonData.configProps.getProperty(accountCode + ".conn.weight");
            // A missing weight defaults to 0; a non-numeric weight throws NumberFormatException,
            // caught below as an init error. The weight only matters once the connection also sits
            // in the payment list.
            accountConn.setWeight( StringUtils.isEmpty(weightStr) ? 0 : Integer.parseInt(weightStr));

            // The code must parse as an integer, since it becomes the id that
            // preDealPayConnections compares with payment codes.
            accountConn.setId(Integer.parseInt(accountCode));

            // If init calls back synchronously, the rest of the chain runs inside this try block,
            // so an exception thrown further on is reported under this connection's class name.
            accountConn.init(activity, new PlatformConnection.ConnInitCallback() {
                @Override
                public void onSuccess() {
                    // Recording the connection before recursing means that, when the chain ends,
                    // mAccountConnection holds the last code's connection.
                    mAccountConnectionList.add(accountConn);
                    mAccountConnection = accountConn;
                    buildAccountConnections(activity, index + 1, accountCodeArray);
                }

                @Override
                public void onError(String errormsg) {
                    // The account stage ends here: the next index is never built.
                    InitEvent.onInitError(accountConnection + " init error. errorMsg :" + errormsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            InitEvent.onInitError(accountConnection + " init error with exception : " + e.getMessage());
        }
    }

    /**
     * Splits the payment codes into those an account connection already serves and those still to
     * build. With accounts 101 and 202 and payment codes "101,303", the 101 account connection
     * goes straight into mPayConnectionList and only 303 is passed to buildPayConnections. An
     * empty value still goes through buildPayConnections with an empty array, so sorting and the
     * statistics stage run.
     */
    private static void preDealPayConnections(Activity activity) {

        String payConnecions = AndroidUtils.instance().getMetaData(activity, CommonData.KEY_PAY_CONNECTION);
        if (StringUtils.isEmpty(payConnecions)) {
            Log.w(TAG, "payConnection is empty");
            String[] payConnecionsArray = new String[]{};
            buildPayConnections(activity, 0, payConnecionsArray);
        } else {
            String[] payConnectionArray = payConnecions.split(",");
            List<String> payConnecionsList = new ArrayList<>();

            for (int i = 0; i < payConnectionArray.length; i++) {
                String payConnectionId = payConnectionArray[i];
                // account connections that also handle payment are reused instead of built again
                boolean reused = false;
                for (PlatformConnection accountConnection : mAccountConnectionList) {
                    // Matching uses the string form of the integer id, so payment code "0101" does
                    // not match account id 101, whose string form is "101".
                    if (payConnectionId.equals(String.valueOf(accountConnection.getId()))) {
                        // Reused entries are added before any newly built one; sortPayConnections
                        // later reorders by weight but keeps this order among equal weights.
                        ConnectionManager.mPayConnectionList.add(accountConnection);
                        reused = true;
                    }
                }
                if (!reused) payConnecionsList.add(payConnectionId);
            }

            buildPayConnections(activity, 0, payConnecionsList.toArray(new String[payConnecionsList.size()]));
        }
    }

    /**
     * 递归构造方式
     * @param activity
     * @param index
     * @param payConnArray
     */
    private static void buildPayConnections(final Activity activity, final int index, final String[] payConnArray) {

        // After the last code, the list is sorted once and the statistics stage begins; reused
        // account connections are already in the list at this point.
        if (index > payConnArray.length - 1) {
            sortPayConnections();
            preDealStatisticsConnections(activity);
            return;
        }

        final String payCode = payConnArray[index];

        // Uses the same "<code>.conn" and "<code>.conn.weight" keys as the account stage; a code
        // that matched an account id never reaches here, because preDealPayConnections filters it
        // out.
        final String payConnection = CommonData.configProps.getProperty(payCode + ".conn");

        Log.d(TAG, String.valueOf(payConnection));

        try {
            if (StringUtils.isEmpty(payConnection)) {
                InitEvent.onInitError("connection " + payCode + " not found, hava you " +
                        "decaled it in 4iconfig.properties");
                return;
            }
            final PlatformConnection payConn = (PlatformConnection) Class.forName(payConnection).newInstance();

            String weightStr = CommonData.configProps.getProperty(payCode + ".conn.weight");
            payConn.setWeight(StringUtils.isEmpty(weightStr) ? 0 : Integer.parseInt(weightStr));
            // A non-numeric code throws here and is reported as an init error, ending the chain.
            payConn.setId(Integer.parseInt(payCode));

            // Unlike the account stage, success only appends to mPayConnectionList and never
            // touches mAccountConnection.
            payConn.init(activity, new PlatformConnection.ConnInitCallback() {
                @Override
                public void onSuccess() {
                    mPayConnectionList.add(payConn);
                    buildPayConnections(activity, index + 1, payConnArray);
                }

                @Override
                public void onError(String errormsg) {
                    // A failing payment init ends the chain, so mPayConnectionList stays unsorted
                    // and no statistics connection is built.
                    InitEvent.onInitError(payConnection + " init error." + " errorMsg :" + errormsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            InitEvent.onInitError(payConnection + "init error with exception : " + e.getMessage());
        }
    }

    /**
     * Missing statistics meta-data is logged as a warning, not an error, and still reaches
     * buildStatisticsConnections with an empty array so that onInitSuccess fires.
     */
    private static void preDealStatisticsConnections(Activity activity) {

        String statisticsconnections = AndroidUtils.instance().getMetaData(activity, CommonData.KEY_STATISTICS_CONNECTION);
        if (StringUtils.isEmpty(statisticsconnections)) {
            Log.w(TAG, "statisticsConnections is empty");
            String[] statisticsConnArray = new String[]{};
            buildStatisticsConnections(activity, 0, statisticsConnArray);
        } else {
            String[] statisticsConnArray = statisticsconnections.split(",");
            buildStatisticsConnections(activity, 0, statisticsConnArray);
        }
    }

    /**
     * Last stage of the chain, built one code at a time like the other stages but without weight
     * or id, since statistics connections are only iterated in list order.
     */
    private static void buildStatisticsConnections(final Activity activity, final int index, final String[] statisticsConnArray) {

        if (index > statisticsConnArray.length - 1) {
            // The only point where the chain reports success, reached only after every account,
            // payment and statistics code has initialized.
            InitEvent.onInitSuccess();
            return;
        }


        final String staticticsConnectionCode = statisticsConnArray[index];
        final String staticticsConnection = CommonData.configProps.getProperty(staticticsConnectionCode + ".conn");

        Log.d(TAG, String.valueOf(staticticsConnection));

        try {
            if (StringUtils.isEmpty(staticticsConnection)) {
                InitEvent.onInitError("connection " + staticticsConnectionCode + " not found, hava" +
                        " you decaled it in 4iconfig.properties");
                return;
            }
            // The cast throws ClassCastException if the configured class is not a
            // StatisticsConnection; the catch below reports it.
            final StatisticsConnection statisticsConn = (StatisticsConnection) Class.forName(staticticsConnection).newInstance();
            // Statistics connections use their own listener type; success appends and moves to the
            // next code, failure reports and stops the chain.
            statisticsConn.init(activity, new StatisticsConnection.ConnInitListener() {
                @Override
                public void onSuccess() {
                    mStatisticsConnectionList.add(statisticsConn);
                    buildStatisticsConnections(activity, index + 1, statisticsConnArray);
                }

                @Override
                public void onError(String errormsg) {
                    InitEvent.onInitError(staticticsConnection + "init error." + " errorMsg :"
                            + errormsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            InitEvent.onInitError(staticticsConnection + "init error with exception : " + e.getMessage());
        }
    }

    /**
     * Orders mPayConnectionList by descending weight. Collections.sort is stable, so weights 0, 5,
     * 5 in that order become the two 5s in their original order, then 0. Comparing with < and >
     * instead of subtracting keeps extreme weights from overflowing.
     */
    private static void sortPayConnections() {
        // higher weight first
        Collections.sort(mPayConnectionList, new Comparator<PlatformConnection>() {
            @Override
            public int compare(PlatformConnection p1, PlatformConnection p2) {
                if (p1.getWeight() > p2.getWeight()) {
                    return -1;
                } else if (p1.getWeight() < p2.getWeight()) {
                    return 1;
                } else
                    return 0;
            }
        });
    }

}
