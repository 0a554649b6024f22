/*
 * Base adapter for an analytics SDK: every hook, from lifecycle callbacks to charge and tutorial
 * tracking, does nothing here, so a subclass overrides only the events its SDK records. init
 * reports success to its listener at once. getSdkParams reads the same "<id>.p<index>"
 * configuration keys as PlatformConnection, so setId must run before it.
 */
package com.galtalix.platform.core.connection;

import android.app.Activity;
import android.content.Intent;

import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.utils.CommonData;

public class StatisticsConnection {
    /**
     * Unlike PlatformConnection's -1, this id starts at 0 until setId, so an unset connection
     * reads keys such as "0.p0".
     */
    protected int id;

    public void init(Activity activity, ConnInitListener listener) {
        // Success is reported synchronously, before init returns.
        listener.onSuccess();
    }

    public void onRoleInfoLoaded(RoleInfo roleInfo) {
    }

    public void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount) {
    }

    public void onChargeSuccess(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount) {
    }

    public void setUserId(String userId) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void trackCreateCharacter(Activity activity) {
    }

    public void trackTutorialStart(Activity activity) {
    }

    public void trackTutorialComplete(Activity activity) {
    }

    public void trackEnterZone(Activity activity, String zoneName, int zoneCode, boolean isMainTask) {
    }

    public void trackDownloadStart(Activity activity) {
    }

    public void trackDownloadComplete(Activity activity) {
    }

    public void logEvent(Activity activity, String eventId, String eventLabel) {
    }

    /**
     * With id 2 and size 3 this returns the values for "2.p0", "2.p1" and "2.p2", in that order.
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

    public static interface ConnInitListener {
        void onSuccess();

        void onError(String err);
    }
}
