/*
 * Robolectric harness shared by the SDK tests. launch resets the static SDK state, marks the
 * package as signed and builds AppActivity, and start adds a wait for init's callback. Lua bridge
 * lines in ShadowLog are parsed into callback arguments, and await polls them while running the
 * main looper. The other helpers reach private static fields and constructors by reflection, edit
 * the package meta-data and start activities and Facebook sessions.
 */
package com.gwlmfk.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.facebook.AccessToken;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.ConnectionManager;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.pay.PayManager;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up: the SDK's state is static and outlives one test in Robolectric's sandbox. */
public class TestApp {

    /** Clears the process-wide SDK state, then launches AppActivity as the launcher would. */
    public static ActivityController<AppActivity> launch() {
        // Each reset undoes state that an earlier test in the same JVM left behind. The recharge
        // loop is stopped before PayManager's order fields are cleared.
        FCManager.isInit = false;
        ConnectionManager.mAccountConnection = null;
        ConnectionManager.mAccountConnectionList.clear();
        ConnectionManager.mPayConnectionList.clear();
        ConnectionManager.mStatisticsConnectionList.clear();
        LoginEvent.clear();
        stopRechargeLoop();
        setStatic(PayManager.class, "orderFile", null);
        setStatic(PayManager.class, "orders", null);
        AccessToken.setCurrentAccessToken(null);
        // A fresh UserSession is made through its no-argument constructor, made accessible in case
        // it is not public, so no role info or ids carry over.
        setStatic(UserSession.class, "instance", newInstance(UserSession.class));
        ShadowLog.clear();
        // An installed app is signed; Robolectric's package has no certificate of its own.
        packageInfo().signatures = new Signature[] {new Signature("0a0b0c0d")};
        // setup runs create, start and resume; the idle then drains work those callbacks posted to
        // the main looper.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller;
    }

    /** Launches and waits for init's code 100. */
    public static AppActivity start() {
        AppActivity activity = launch().get();
        awaitLua("100,");
        return activity;
    }

    /**
     * PayManager's retry loop waits 20 s between passes; tests check its first pass, then end it
     * through its own interrupt path.
     */
    public static void stopRechargeLoop() {
        // Any thread with a frame in a PayManager inner or anonymous class, whose names start with
        // PayManager$, is interrupted. The wait then lasts until isRecharging turns false, or
        // fails after 10 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(PayManager.class.getName() + "$")) thread.interrupt();
            }
        }
        await(() -> !(Boolean) getStatic(PayManager.class, "isRecharging"));
    }

    /** Hands a statistics plug-in in through the config, as a game adds one, and rebuilds. */
    public static void handInStatistics(Activity activity, String codes) throws Exception {
        // Config keys 900.conn and 901.conn name the recording and throwing plug-ins; codes, such
        // as 901,900, pick which of them the rebuilt statistics list holds.
        CommonData.configProps.setProperty("900.conn", RecordingStatistics.class.getName());
        CommonData.configProps.setProperty("901.conn", ThrowingStatistics.class.getName());
        setMetaData("STATISTICS_CONNECTION", codes);
        // The account and pay lists are emptied before buildConnection fills them again.
        ConnectionManager.mAccountConnectionList.clear();
        ConnectionManager.mPayConnectionList.clear();
        ConnectionManager.buildConnection(activity);
        // Right after the build the meta-data goes back to empty and the record is cleared, so a
        // later build in the same test reads no codes and the record holds only calls made after
        // this point.
        setMetaData("STATISTICS_CONNECTION", "");
        RecordingStatistics.calls.clear();
    }

    public static void setMetaData(String key, String value) {
        // Changes go into Robolectric's own mutable PackageInfo, so code that reads the
        // application's meta-data afterwards sees them.
        packageInfo().applicationInfo.metaData.putString(key, value);
    }

    static PackageInfo packageInfo() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
    }

    /** What reached the Lua global onFCManagerCallback, as "code,message". */
    public static List<String> lua() {
        return luaCalls("onFCManagerCallback");
    }

    public static List<String> luaCalls(String function) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            // A call is logged as name(arguments). The name, the open bracket and the last
            // character are cut, so onFCManagerCallback(700,) becomes 700,.
            if (item.msg.startsWith(function + "(")) {
                calls.add(item.msg.substring(function.length() + 1, item.msg.length() - 1));
            }
        }
        return calls;
    }

    /** Waits until a call to onFCManagerCallback starts with the given text, and returns it. */
    public static String awaitLua(String prefix) {
        return awaitCall("onFCManagerCallback", prefix);
    }

    public static String awaitCall(String function, String prefix) {
        // An array is used because the lambda can capture only effectively final locals. Each pass
        // overwrites it with the last match in the log, so the newest matching call is returned.
        final String[] found = new String[1];
        await(() -> {
            for (String call : luaCalls(function)) {
                if (call.startsWith(prefix)) found[0] = call;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the UI thread's queue until the condition holds; worker threads post to it. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10 000 ms. Each pass first runs the main looper so posted results land,
        // then tests the condition, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // On timeout the failure message lists every Lua callback seen, showing what arrived
        // instead.
        fail("timed out; Lua got " + lua());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null receiver limits these helpers to static fields, and reflective failures come back as
     * unchecked RuntimeExceptions.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Robolectric records started activities; the host launches the next one, as Android would. */
    public static <T extends Activity> T launchStarted(Activity from, Class<T> type) {
        // Taking the next started intent removes it from Robolectric's record, so repeated calls
        // see each started activity once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    public static AccessToken signIn(String userId) {
        AccessToken token = new AccessToken("token-" + userId, "app-1", userId, Arrays.asList("public_profile"));
        AccessToken.setCurrentAccessToken(token);
        return token;
    }
}
