/*
 * Drives FCManager's account flows end to end under Robolectric, against a local GameServer on
 * port 18080. Each test starts the app through TestApp, makes a call, lets the Facebook login
 * screen run via launchStarted, and waits with awaitLua for the matching "code,message" string. It
 * then checks that string, the UserSession state, and side effects such as toasts and the Facebook
 * token. One server is started and stopped for the whole class.
 */
package com.gwlmfk.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.ConnectionManager;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.fb.FBLoginActivity;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 18080 matches the url the shipped config points at, which AppStartTest checks.
        server = new GameServer(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Login as the game calls it; the Facebook screen answers for the signed-in account. */
    static JSONObject login(AppActivity activity, String facebookUserId) throws Exception {
        // signIn picks the Facebook account the login screen will report; serverErrorGives202
        // shows that an empty id makes the verify fail.
        TestApp.signIn(facebookUserId);
        FCManager.login(activity, "");
        TestApp.launchStarted(activity, FBLoginActivity.class);
        // awaitLua waits for a call starting with "200,", and substring(4) drops those four
        // characters; "200,{\"userId\":...}" thus yields the login JSON.
        return new JSONObject(TestApp.awaitLua("200,").substring(4));
    }

    @Test
    public void loginGivesTheAccountTheServerIssued() throws Exception {
        AppActivity activity = TestApp.start();
        JSONObject info = login(activity, "fb-login");
        assertEquals(UserSession.instance().getUserId(), info.getString("userId"));
        assertEquals(UserSession.instance().getToken(), info.getString("token"));
        assertEquals("fb-login", UserSession.instance().getSdkUserId());
        // 16 is the value set as ACCOUNT_CONNECTION in the app's meta-data.
        assertEquals(16, FCManager.getLoginedPlatformId(""));
    }

    @Test
    public void loginWithoutFacebookAccountIsCancelled() {
        AppActivity activity = TestApp.start();
        // No signIn here, so the Facebook screen has no account and reports a cancel: 201 with an
        // empty message.
        FCManager.login(activity, "{\"connection\":16}");
        TestApp.launchStarted(activity, FBLoginActivity.class);
        assertEquals("201,", TestApp.awaitLua("201"));
    }

    @Test
    public void eachLoginReportsOnceAfterAutologinsAndACancel() throws Exception {
        AppActivity activity = TestApp.start();
        // Two autologins come before the explicit login; the counts below check that they add no
        // reports of their own.
        FCManager.autologin(activity, "");
        FCManager.autologin(activity, "");
        FCManager.login(activity, "");
        TestApp.launchStarted(activity, FBLoginActivity.class);
        TestApp.awaitLua("201");
        login(activity, "fb-again");
        assertEquals(1, countLua("201,"));
        // startsWith is used because the success message carries the login JSON.
        assertEquals(1, TestApp.lua().stream().filter(call -> call.startsWith("200,")).count());
    }

    @Test
    public void loginScreenThatCannotSetUpGives202() {
        AppActivity activity = TestApp.start();
        // Nulling the package signatures makes the login screen fail its setup; it then finishes
        // itself and reports 202.
        TestApp.packageInfo().signatures = null;
        FCManager.login(activity, "");
        assertTrue(TestApp.launchStarted(activity, FBLoginActivity.class).isFinishing());
        // awaitLua("20") matches any 20x result, so the assertion itself checks that it is 202.
        assertTrue(TestApp.awaitLua("20").startsWith("202,"));
    }

    @Test
    public void serverErrorGives202() {
        AppActivity activity = TestApp.start();
        TestApp.signIn("");
        FCManager.login(activity, "");
        TestApp.launchStarted(activity, FBLoginActivity.class);
        assertEquals("202,{\"errDesc\":\"login verify error\"}", TestApp.awaitLua("202"));
    }

    @Test
    public void loginBeforeInitGives202() {
        // An empty ACCOUNT_CONNECTION makes init fail; it is put back to 16 right after launch so
        // that login sees the normal config while FCManager stays uninitialised.
        TestApp.setMetaData("ACCOUNT_CONNECTION", "");
        AppActivity activity = TestApp.launch().get();
        TestApp.setMetaData("ACCOUNT_CONNECTION", "16");
        FCManager.login(activity, "");
        assertEquals("202,{\"errDesc\":\"call init first\"}", TestApp.awaitLua("202"));
    }

    @Test
    public void bindLinksTheFacebookAccountToTheUser() throws Exception {
        AppActivity activity = TestApp.start();
        String userId = login(activity, "fb-first").getString("userId");
        TestApp.signIn("fb-second");
        FCManager.bind(activity, "");
        TestApp.launchStarted(activity, FBLoginActivity.class);
        // bind reports the new Facebook id as 600 and shows it in a toast, while the session keeps
        // the user from the first login.
        assertEquals("600,{\"userId\":\"fb-second\"}", TestApp.awaitLua("600"));
        assertEquals("Bind success:fb-second", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, UserSession.instance().getUserId());
    }

    @Test
    public void logoutSignsOutOfFacebook() throws Exception {
        AppActivity activity = TestApp.start();
        login(activity, "fb-logout");
        FCManager.logout(activity, "");
        assertEquals("300,", TestApp.awaitLua("300"));
        assertNull(AccessToken.getCurrentAccessToken());
        // hasLogout stays false for this connection, even after a logout.
        assertFalse(FCManager.hasLogout());
    }

    @Test
    public void exitGoesThroughTheConnectionOrStraightOut() {
        AppActivity activity = TestApp.start();
        FCManager.exit(activity, "");
        assertEquals(1, countLua("400,"));
        // With no account connection, exit still reports 400, but later, hence the idle before
        // counting.
        ConnectionManager.mAccountConnection = null;
        FCManager.exit(activity, "");
        TestApp.idle();
        assertEquals(2, countLua("400,"));
    }

    /**
     * Runs pending main-looper work first, then counts the exact matches among all the Lua calls
     * made so far.
     */
    private static int countLua(String call) {
        TestApp.idle();
        return (int) TestApp.lua().stream().filter(call::equals).count();
    }
}
