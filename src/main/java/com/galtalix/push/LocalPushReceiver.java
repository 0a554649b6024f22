/*
 * Handles the alarm broadcast from LocalPush and posts a notification with a custom layout. The
 * layout shows the title and content extras and the current 12-hour time, prefixed by one of two
 * markers chosen from the calendar's AM_PM field. Tapping the notification opens AppActivity.
 * Nothing is posted when a running AppActivity reports that push messages are disabled. A static
 * counter gives each notification its own ID, so new notifications don't replace older ones.
 * isApplicationInBackground is a separate static helper.
 */
package com.galtalix.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.gwlmfk.tw.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.cocos2dx.lua.AppActivity;

public class LocalPushReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, Intent msgIntent) 
	{
        AppActivity a_app = AppActivity.getInstance();
        boolean bCanPushMessage = true;
        // When the alarm starts the process without an activity, getInstance() is null and the
        // notification is still posted.
        if (a_app != null)
        {
            bCanPushMessage = a_app.getCanPushMessage();
        }

        if (!bCanPushMessage)
        {
            return;
        }

		SimpleDateFormat    sdf;
		// "hh" is the 12-hour hour, so 14:05 is formatted as "02:05" and the AM_PM check below
		// adds the PM prefix.
		sdf = new SimpleDateFormat("hh:mm");
		GregorianCalendar gc = new GregorianCalendar();
		int amPm = gc.get(Calendar.AM_PM);
		
			
		if (amPm == Calendar.PM) {
			this.time = "下午 "+sdf.format(new Date());
		}else{
			this.time = "上午 "+ sdf.format(new Date());
		}
		
		
		messageNotification = new Notification();        
	    messageNotification.icon = R.drawable.icon;
	    // The title extra serves as both the ticker text and the title shown in the custom view.
	    messageNotification.tickerText = msgIntent.getStringExtra("title");
	    messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	    messageNotification.defaults = Notification.DEFAULT_SOUND;
	         
	    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.local_push);
	    contentView.setTextViewText(R.id.push_title, msgIntent.getStringExtra("title"));
	    contentView.setTextViewText(R.id.push_content, msgIntent.getStringExtra("content"));
                contentView.setTextViewText(R.id.push_time, time);
                
	    // 指定个性化视图  
        messageNotification.contentView = contentView; 

        Intent intent = new Intent(context, AppActivity.class);  
        // Each notification uses request code 0 and the same intent, so all of them share one
        // PendingIntent that opens AppActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);   
        messageNotification.contentIntent = contentIntent;
       
        messageNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        messageNotificationManager.notify(messageNotificationID, messageNotification);  
        // The ID is static, so it keeps counting across receiver instances within one process. It
        // starts again at 1 when the process restarts, so IDs from an earlier run can be reused
        // then.
        ++messageNotificationID;
	}
	


	
	/**
	 * Returns true only when the top activity of the most recent task belongs to another package.
	 * It returns false when that activity is this app's or the task list is empty.
	 */
	public static boolean isApplicationInBackground(final Context context) {  
        ActivityManager myActivityManager = (ActivityManager) context  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = myActivityManager  
                .getRunningTasks(1);  
        if (!runningTaskInfos.isEmpty()) {  
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;  
            if (!topActivity.getPackageName().equals(context.getPackageName())) {  
                return true;  
            }  
        }  
        return false;  
    } 

	
	private Notification messageNotification = null;
    private NotificationManager messageNotificationManager = null;
	/**
	 * Next notification ID, shared by every receiver instance in the process.
	 */
	private static int  messageNotificationID = 1;
	/**
	 * Formatted time text that onReceive sets before building the view.
	 */
	private String time;
}
