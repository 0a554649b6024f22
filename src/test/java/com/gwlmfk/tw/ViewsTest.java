/*
 * Exercises the SDK's views: WebViewActivity's layout, JavaScript bridge, SSL refusal and link
 * routing, LocalView handing an address to another app, LocalPush alarms and the notifications
 * they post, and the floating skip button. Pages open through FCManager.WebView, and the started
 * activity is then brought up by hand because Robolectric only records the start. Most checks read
 * shadows of the WebView and of the alarm, notification and window managers.
 */
package com.gwlmfk.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.activity.WebViewActivity;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.push.LocalPush;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SkipFloatView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    static WebViewActivity openWebPage(AppActivity activity, String url) {
        // launchStarted asserts that the intent started here targets WebViewActivity, then brings
        // that activity up.
        FCManager.WebView(activity, url, true, false);
        return TestApp.launchStarted(activity, WebViewActivity.class);
    }

    static WebView webView(WebViewActivity page) {
        // Walks the page layout: the content view's first child is the root, whose child 0 is the
        // title bar and whose child 1 is a LinearLayout with the WebView first. Reordering that
        // layout breaks this lookup and the close click below.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) ((LinearLayout) root.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void webPageLoadsTheUrlUnderATitleBarWithAClose() throws Exception {
        AppActivity activity = TestApp.start();
        UserSession.instance().setUserId("user-7");
        WebViewActivity page = openWebPage(activity, "http://127.0.0.1/notice");
        WebView webView = webView(page);
        assertEquals("http://127.0.0.1/notice", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.isHorizontalScrollBarEnabled());
        assertFalse(webView.isVerticalScrollBarEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        Object js = shadowOf(webView).getJavascriptInterface("fcWebviewByJs");
        java.lang.reflect.Method getUserName = js.getClass().getMethod("getUserName");
        // setAccessible lets reflection call the method even when the bridge's class is not
        // public.
        getUserName.setAccessible(true);
        assertEquals("user-7", getUserName.invoke(js));

        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((LinearLayout) root.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void urlThatIsEmptyOrNotHttpFinishesAtOnce() {
        AppActivity activity = TestApp.start();
        assertTrue(openWebPage(activity, "").isFinishing());
        assertTrue(openWebPage(activity, "ftp://127.0.0.1/file").isFinishing());
    }

    @Test
    public void sslErrorIsRefusedAndOtherSitesAndAppsOpenOutside() {
        AppActivity activity = TestApp.start();
        WebViewActivity page = openWebPage(activity, "https://127.0.0.1/pay");
        WebView webView = webView(page);
        final boolean[] cancelled = new boolean[1];
        // This handler only records cancel, so the test can see whether the page refused the bad
        // certificate.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("127.0.0.1", "nobody", "2026-01-01", "2027-01-01"), "https://127.0.0.1/pay"));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(page.getString(com.gwlmfk.tw.R.string.notification_error_ssl_cert_invalid), dialog.getMessage());
        // The refusal waits for the dialog's positive button; the idle lets the click run before
        // cancel is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(cancelled[0]);

        // A link on the same host is expected to load inside the WebView. Another host is expected
        // to go to an outside activity with the URL as its data, leaving the last loaded URL
        // unchanged.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://127.0.0.1/pay/next");
        assertEquals("https://127.0.0.1/pay/next", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/page");
        assertEquals("http://other.example/page", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals("https://127.0.0.1/pay/next", shadowOf(webView).getLastLoadedUrl());

        // An sms link is split: the part before & stays as the sms: data, and body= becomes the
        // sms_body extra of an ACTION_SENDTO intent.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sms:10086&body=hello");
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:10086", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // From here on, Robolectric throws when no activity resolves an intent. A scheme no
        // installed app handles is expected to be absorbed without finishing the page.
        shadowOf(page.getApplication()).checkActivities(true);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://pay");
        assertFalse(page.isFinishing());
    }

    @Test
    public void localViewOpensTheAddressOutside() {
        AppActivity activity = TestApp.start();
        FCManager.LocalView(activity, "https://127.0.0.1/forum");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://127.0.0.1/forum", intent.getDataString());
    }

    @Test
    public void localPushIsScheduledReplacedCancelledAndPostedInTheBackground() throws Exception {
        ActivityController<AppActivity> controller = TestApp.launch();
        AppActivity activity = controller.get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The first argument is in seconds, so 2000000600 becomes an alarm at 2000000600000 ms.
        // Both calls use the key energy, so the second is expected to replace the first and leave
        // one alarm.
        LocalPush.registerLocalNotification(2000000000, 8, "Energy", "Your energy is full", "energy", 1);
        LocalPush.registerLocalNotification(2000000600, 8, "Energy", "Your energy is full again", "energy", 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(2000000600000L, alarm.triggerAtTime);

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        alarm.operation.send();
        TestApp.idle();
        assertEquals("held back while the game is in front", 0, shadowOf(notifications).size());

        // After pause, the same alarm is expected to post a notification with the second
        // registration's text.
        controller.pause();
        alarm.operation.send();
        TestApp.idle();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Applying the custom RemoteViews inflates real views, so the title and content text can
        // be read back.
        android.view.View view = notification.contentView.apply(activity, new FrameLayout(activity));
        assertEquals("Energy", ((TextView) view.findViewById(com.gwlmfk.tw.R.id.push_title)).getText().toString());
        assertEquals("Your energy is full again",
                ((TextView) view.findViewById(com.gwlmfk.tw.R.id.push_content)).getText().toString());

        // Cancelling by key is expected to remove the scheduled alarm.
        LocalPush.cancelLocalNotificationWithKey("energy");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void skipButtonFloatsReportsClicksAndGoes() {
        AppActivity activity = TestApp.start();
        final boolean[] skipped = new boolean[1];
        SkipFloatView.setListener(() -> skipped[0] = true);
        SkipFloatView view = SkipFloatView.instance(activity);
        view.show();
        // show runs twice; the test then only checks that the view is attached to the activity's
        // window manager.
        view.show();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        assertTrue(windows.getViews().contains(view));
        view.performClick();
        assertTrue(skipped[0]);
        view.hide();
        assertFalse(windows.getViews().contains(view));
        // After hide, instance is expected to build a new view and not return the one just
        // removed.
        assertNotSame(view, SkipFloatView.instance(activity));
    }
}
