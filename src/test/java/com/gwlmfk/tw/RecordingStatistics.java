/*
 * Turns each statistics, lifecycle and tracking callback that the platform passes to a statistics
 * connection into a short text line, so tests can assert which calls arrived and in what order.
 * Every override goes through record, which ThrowingStatistics overrides to throw instead.
 */
package com.gwlmfk.tw;

import android.app.Activity;
import android.content.Intent;

import com.galtalix.platform.core.connection.StatisticsConnection;
import com.galtalix.platform.core.user.RoleInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A game's statistics plug-in that records what reaches it. */
public class RecordingStatistics extends StatisticsConnection {
    /**
     * The list is static, so tests read one list whichever instance the connection manager
     * created, and they clear it after handing the plug-in in. Copy-on-write lets callbacks add
     * entries from another thread while a test reads the list.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * This is the single sink for every callback, so overriding it changes what all of them do.
     */
    protected void record(String call) {
        calls.add(call);
    }

    @Override
    public void onRoleInfoLoaded(RoleInfo roleInfo) {
        // Only the id and level are kept, which is enough to tell a merged role info from a
        // partial one.
        record("roleInfo " + roleInfo.getRoleId() + " " + roleInfo.getRoleLevel());
    }

    @Override
    public void onChargeRequest(String orderId, String iapId, double amount, String currency, double virtualAmount) {
        // Only the order id and currency are kept; both amounts are dropped.
        record("chargeRequest " + orderId + " " + currency);
    }

    @Override
    public void onStart(Activity activity) {
        record("start");
    }

    @Override
    public void onPause(Activity activity) {
        record("pause");
    }

    @Override
    public void onResume(Activity activity) {
        record("resume");
    }

    @Override
    public void onRestart(Activity activity) {
        record("restart");
    }

    @Override
    public void onStop(Activity activity) {
        record("stop");
    }

    @Override
    public void onNewIntent(Intent intent) {
        record("newIntent");
    }

    @Override
    public void onDestroy(Activity activity) {
        record("destroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("activityResult " + requestCode);
    }

    @Override
    public void trackCreateCharacter(Activity activity) {
        record("createCharacter");
    }

    @Override
    public void trackTutorialStart(Activity activity) {
        record("tutorialStart");
    }

    @Override
    public void trackTutorialComplete(Activity activity) {
        record("tutorialComplete");
    }

    @Override
    public void trackEnterZone(Activity activity, String zoneName, int zoneCode, boolean isMainTask) {
        record("enterZone " + zoneName + " " + zoneCode);
    }

    @Override
    public void trackDownloadStart(Activity activity) {
        record("downloadStart");
    }

    @Override
    public void trackDownloadComplete(Activity activity) {
        record("downloadComplete");
    }

    @Override
    public void logEvent(Activity activity, String eventId, String params) {
        record("event " + eventId + " " + params);
    }
}
