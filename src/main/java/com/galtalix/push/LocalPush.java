/*
 * Schedules and cancels one-shot wall-clock alarms that deliver a broadcast to LocalPushReceiver,
 * carrying a title and a content text as extras. An alarm is identified by the PendingIntent
 * request code uniqId. The key-based methods derive that code from key.hashCode(), so registering
 * with the same key again replaces the earlier alarm, and cancelling with that key removes it.
 * AppActivity.getInstance() must return a live context before any of these calls.
 */
package com.galtalix.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;

public class LocalPush 
{
    public static void registerLocalPush(long time_millisec, int uniqId, String title, String msg)
    {
        Context a_app = AppActivity.getInstance();

        AlarmManager am = (AlarmManager)a_app.getSystemService(Context.ALARM_SERVICE);
        Intent msgIntent = new Intent(a_app, LocalPushReceiver.class);
        msgIntent.setAction("com.galtalix.push.localpush");
        msgIntent.putExtra("title", title);
        msgIntent.putExtra("content", msg);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and swaps in the new extras.
        // AlarmManager.set then replaces any alarm already set for that PendingIntent, so one
        // uniqId holds at most one pending alarm.
        PendingIntent pi = PendingIntent.getBroadcast(a_app, uniqId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, time_millisec, pi);
    }

    public static void unregisterLocalPush(int uniqId)
    {
        Context a_app = AppActivity.getInstance();
        AlarmManager am = (AlarmManager)a_app.getSystemService(Context.ALARM_SERVICE);
        Intent msgIntent = new Intent(a_app, LocalPushReceiver.class);
        msgIntent.setAction("com.galtalix.push.localpush");
        // PendingIntent matching ignores extras, so the same action, receiver class and request
        // code are enough to find the PendingIntent that registerLocalPush created.
        PendingIntent sender = PendingIntent.getBroadcast(a_app, uniqId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(sender);
    }

    public static void registerLocalNotification(int time_sec, int timeZone, String title, String message, String key, int k_value)
    {
        String msg = String.format("time:%d timeZone:%d title:%s message:%s,key:%s,type:%d", time_sec, timeZone, title, message, key, k_value);
        System.out.print(msg);

        // The multiplication is done in long so large second values do not overflow int, for
        // example 1,700,000,000 s becomes 1,700,000,000,000 ms. timeZone and k_value are only
        // logged.
        long time_millisec = time_sec * 1000L;
        // Keys with equal hash codes share one alarm slot, so the later registration replaces the
        // earlier one.
        int  uniqId = key.hashCode();

        registerLocalPush(time_millisec, uniqId, title, message);
    }

    public static void cancelLocalNotificationWithKey(String key)
    {
        int  uniqId = key.hashCode();
        unregisterLocalPush(uniqId);
    }
}
