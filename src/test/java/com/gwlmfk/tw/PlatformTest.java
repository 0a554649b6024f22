/*
 * Checks the SDK's facade inside Robolectric: role info merging into the session, statistics and
 * lifecycle calls fanned out to configured statistics connections, activity results reaching
 * Facebook's callback manager, queries with and without an account connection, and BeanUtils
 * conversion. Tests start AppActivity through TestApp, which resets the static SDK state, and then
 * read results from RecordingStatistics.calls, the Lua callback log or ShadowLog.
 */
package com.gwlmfk.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.ConnectionManager;
import com.galtalix.platform.core.pay.PayManager;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.bean.BeanUtils;

import org.apache.commons.io.FileUtils;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * Runs after every test, passing or failing, so a PayManager retry thread a test started is
     * ended before the next test begins.
     */
    @After
    public void stopRechargeLoop() {
        TestApp.stopRechargeLoop();
    }

    @Test
    public void roleInfoMergesIntoTheSessionAndReachesTheConnections() throws Exception {
        AppActivity activity = TestApp.start();
        TestApp.handInStatistics(activity, "900");
        RoleInfo created = new RoleInfo();
        created.setRoleId("role-9");
        created.setServerId("s1");
        created.setRoleLevel(1);
        FCManager.onRoleInfoLoaded(created, "");
        RoleInfo levelUp = new RoleInfo();
        levelUp.setRoleLevel(2);
        FCManager.onRoleInfoLoaded(levelUp, "");

        // The second RoleInfo sets only the level. The merged session info is expected to keep
        // role-9 and s1 and take level 2, and money, never set, reads -1. The second record also
        // names role-9, so the connection is handed the merged info and not the partial one.
        RoleInfo merged = UserSession.instance().getRoleInfo();
        assertEquals("role-9", merged.getRoleId());
        assertEquals("s1", merged.getServerId());
        assertEquals(2, merged.getRoleLevel());
        assertEquals(-1, merged.getMoney());
        assertEquals(Arrays.asList("roleInfo role-9 1", "roleInfo role-9 2"), RecordingStatistics.calls);
    }

    @Test
    public void statisticsReachEveryConnectionPastAThrowingOne() throws Exception {
        AppActivity activity = TestApp.start();
        // The codes list 901, the plug-in that throws, ahead of 900, the recorder. Every call
        // still reaching the recorder in order shows dispatch goes on past a connection that
        // throws.
        TestApp.handInStatistics(activity, "901,900");
        FCManager.logEvent(activity, "level_up", "{\"level\":2}", "");
        FCManager.trackEnterZone(activity, "forest", 3, true);
        FCManager.trackTutorialStart(activity);
        FCManager.trackTutorialComplete(activity);
        FCManager.trackCreateCharacter(activity);
        FCManager.trackDownloadStart(activity);
        FCManager.trackDownloadComplete(activity);
        assertEquals(Arrays.asList("event level_up {\"level\":2}", "enterZone forest 3", "tutorialStart",
                "tutorialComplete", "createCharacter", "downloadStart", "downloadComplete"), RecordingStatistics.calls);
    }

    @Test
    public void lifecycleReachesTheConnections() throws Exception {
        ActivityController<AppActivity> controller = TestApp.launch();
        // The plug-in is handed in after setup and the record is then cleared, so the launch's own
        // create, start and resume do not appear in the expected list.
        TestApp.handInStatistics(controller.get(), "900");
        controller.pause().stop().restart().resume().newIntent(new Intent());
        shadowOf(controller.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
        // Saving state and the configuration change add nothing to the expected list; only the
        // final pause, stop and destroy do. The idle drains work posted to the main looper before
        // the list is read.
        controller.saveInstanceState(new Bundle()).configurationChange(new Configuration()).pause().stop().destroy();
        TestApp.idle();
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "newIntent", "activityResult 7",
                "pause", "stop", "destroy"), RecordingStatistics.calls);
    }

    @Test
    public void activityResultReachesFacebooksCallbackManager() {
        AppActivity activity = TestApp.start();
        FCShareInfo init = new FCShareInfo();
        init.setType("TYPE_INIT");
        // A TYPE_INIT share runs first. The cancelled result that follows, sent with the share
        // request code, is expected to reach Lua as 701 with errDesc cancel.
        FCManager.share(activity, init, "");
        shadowOf(activity).callOnActivityResult(CallbackManager.SHARE_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals("701,{\"errDesc\":\"cancel\"}", TestApp.awaitLua("701"));
    }

    @Test
    public void queriesAnswerForTheLoggedInConnectionOrWithTheNoLoginAnswer() throws Exception {
        AppActivity activity = TestApp.start();
        assertEquals(16, FCManager.getLoginedPlatformId(""));
        assertFalse(FCManager.hasExitView());
        assertFalse(FCManager.hasMemberCenter());
        assertFalse(FCManager.needBind(""));
        assertTrue(FCManager.needShowProductList("{\"connection\":0}"));
        assertEquals("16,0", FCManager.getPayChannel());
        assertEquals("", FCManager.getAdRewardName(activity, "daily"));
        FCManager.showAd(activity, "daily");
        FCManager.showFAQs(activity);
        FCManager.memberCenter(activity, "");
        // The three calls above are expected to leave three PlatformConnection log lines that
        // either end in showAd or showFAQs or are exactly the not-support message.
        assertEquals(3, ShadowLog.getLogsForTag("PlatformConnection").stream()
                .filter(log -> log.msg.matches(".* (showAd|showFAQs)|PlatformConnection not support")).count());

        UserSession.instance().setPortalPlatformId(15);
        assertFalse(FCManager.hasLogout());
        // With the account connection dropped, the queries below fall back to their no-login
        // answers: -1, a zero reward, and a showAd that returns without throwing.
        ConnectionManager.mAccountConnection = null;
        assertEquals(-1, FCManager.getLoginedPlatformId(""));
        assertEquals(0, FCManager.getAdRewardAmount(activity, "daily"));
        FCManager.showAd(activity, "daily");

        FCManager.setServerSandbox(true);
        // With the sandbox flag on, the first entry of the JSON array in the orders file under the
        // app data directory is expected to carry sandbox 1.
        PayManager.instance(activity).rechargeOrder(PayTest.payInfo("sandboxed"), 16, "");
        TestApp.awaitLua("504");
        File orders = new File(activity.getApplicationInfo().dataDir, "orders");
        assertEquals("1", new JSONArray(FileUtils.readFileToString(orders)).getJSONObject(0).getString("sandbox"));
    }

    /**
     * name is private to Base, so setting it on a Hero checks that BeanUtils finds fields declared
     * in a superclass.
     */
    static class Base {
        private String name;
    }

    static class Hero extends Base {
        private int level;
        private Boolean active;
        private char grade;
        private Byte rank = 1;
        private Date born;
        private Calendar seen;
        private double speed;
    }

    @Test
    public void beanPropertiesAreConvertedToTheFieldsType() {
        Hero hero = new Hero();
        BeanUtils.setProperty(hero, "level", "42");
        BeanUtils.setProperty(hero, "active", "Yes");
        // Conversions expected here: the numeric string to int, Yes to true, only the first
        // character of abc for the char, and the int 7 to the String name.
        BeanUtils.setProperty(hero, "grade", "abc");
        BeanUtils.setProperty(hero, "name", 7);
        BeanUtils.setProperty(hero, "born", "2026-12-12 08:30:00");
        BeanUtils.setProperty(hero, "seen", 86400000L);
        // 300 is beyond a Byte's largest value of 127, and rank is expected to keep its initial 1
        // instead of taking a wrapped value.
        BeanUtils.setProperty(hero, "rank", "300");
        BeanUtils.setProperty(hero, "speed", "3.5");
        assertEquals("42", BeanUtils.getProperty(hero, "level"));
        assertEquals("true", BeanUtils.getProperty(hero, "active"));
        assertEquals("a", BeanUtils.getProperty(hero, "grade"));
        assertEquals("7", BeanUtils.getProperty(hero, "name"));
        assertEquals("1", BeanUtils.getProperty(hero, "rank"));
        assertEquals("3.5", BeanUtils.getProperty(hero, "speed"));
        // born is read back in the default time zone, so the string set above is expected to be
        // parsed in that zone too.
        Calendar born = Calendar.getInstance();
        born.setTime(hero.born);
        assertEquals(Arrays.asList(2026, Calendar.DECEMBER, 12, 8, 30), Arrays.asList(born.get(Calendar.YEAR),
                born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH), born.get(Calendar.HOUR_OF_DAY), born.get(Calendar.MINUTE)));
        // A Long is taken as epoch milliseconds; 86400000 is one day after the epoch.
        assertEquals(86400000L, hero.seen.getTimeInMillis());
    }
}
