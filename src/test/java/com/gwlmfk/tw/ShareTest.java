/*
 * Drives FCManager.share through each share type against a Facebook session set with
 * TestApp.signIn, then reads the outcome from the Lua callback log as either 700 with an empty
 * message or 701 with an errDesc JSON. share clears the log before each call so the wait matches
 * only that call's result.
 */
package com.gwlmfk.tw;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.facebook.GraphRequest;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.fb.FBLoginActivity;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    static FCShareInfo shareInfo(String type, String text) {
        FCShareInfo info = new FCShareInfo();
        info.setType(type);
        info.setText(text);
        return info;
    }

    static String share(AppActivity activity, FCShareInfo info, String extJson) {
        // Clearing first stops a result left by an earlier share in the same test from satisfying
        // the wait for a code starting with 70.
        ShadowLog.clear();
        FCManager.share(activity, info, extJson);
        return TestApp.awaitLua("70");
    }

    @Test
    public void friendsListLandsInTheGamesShareInfo() throws Exception {
        AppActivity activity = TestApp.start();
        TestApp.signIn("fb-friendly");
        // Registers the friends the Graph request returns for this user id.
        GraphRequest.FRIENDS.put("fb-friendly", new JSONArray(
                "[{\"id\":\"fb-mei\",\"name\":\"Mei\",\"picture\":{\"data\":{\"url\":\"http://127.0.0.1/mei.png\"}}}]"));
        FCShareInfo info = shareInfo("TYPE_GET_FREIEND_LIST", "");
        info.setNeedRefresh(true);
        assertEquals("700,", share(activity, info, "{\"connection\":16}"));
        // The expected list flattens picture.data.url into a plain picture string, with slashes
        // escaped the way org.json writes them.
        assertEquals("[{\"id\":\"fb-mei\",\"name\":\"Mei\",\"picture\":\"http:\\/\\/127.0.0.1\\/mei.png\"}]",
                info.getFriendsList());

        // Without setNeedRefresh the share still answers 700, but the friends list of this new
        // info object is expected to stay null.
        FCShareInfo cached = shareInfo("TYPE_GET_FREIEND_LIST", "");
        assertEquals("700,", share(activity, cached, ""));
        assertEquals(null, cached.getFriendsList());
    }

    @Test
    public void friendsListRefusedByFacebookGives701() {
        AppActivity activity = TestApp.start();
        TestApp.signIn("fb-leaving");
        FCShareInfo info = shareInfo("TYPE_GET_FREIEND_LIST", "");
        info.setNeedRefresh(true);
        ShadowLog.clear();
        FCManager.share(activity, info, "");
        TestApp.signIn("fb-leaving"); // signed in anew while the request was out: the old token is void
        assertEquals("701,{\"errDesc\":\"Error validating access token\"}", TestApp.awaitLua("70"));
        assertEquals(null, info.getFriendsList());
    }

    @Test
    public void inviteSendsAGameRequest() {
        AppActivity activity = TestApp.start();
        TestApp.signIn("fb-inviter");
        FCShareInfo info = shareInfo("TYPE_INVITE", "join me");
        info.setToUser("fb-mei");
        // The connection code in extJson does not change the expected 700.
        assertEquals("700,", share(activity, info, "{\"connection\":99}"));
    }

    @Test
    public void shareToFriendsSendsAGameRequest() {
        AppActivity activity = TestApp.start();
        TestApp.signIn("fb-sharer");
        assertEquals("700,", share(activity, shareInfo("TYPE_SHARE", "new record"), ""));
    }

    @Test
    public void withoutFacebookAccountTheUserIsAskedToLogInFirst() {
        AppActivity activity = TestApp.start();
        FCManager.share(activity, shareInfo("TYPE_SHARE", "new record"), "");
        // With no access token, share starts FBLoginActivity. Bringing that activity up with no
        // user action is expected to end in a login cancel.
        TestApp.launchStarted(activity, FBLoginActivity.class);
        assertEquals("701,{\"errDesc\":\"login cancel\"}", TestApp.awaitLua("70"));
    }

    @Test
    public void imageFileIsDecodedAndShared() throws Exception {
        AppActivity activity = TestApp.start();
        TestApp.signIn("fb-photographer");
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 PNG written to app storage gives the share a real file to decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FCShareInfo info = shareInfo("TYPE_IMAGE_ONLY", "");
        info.setImage(image.getPath());
        assertEquals("700,", share(activity, info, ""));

        // Pointing the same info at a file that does not exist is expected to give 701 with the
        // errDesc shown.
        info.setImage(new File(activity.getFilesDir(), "missing.png").getPath());
        assertEquals("701,{\"errDesc\":\"不存在\"}", share(activity, info, ""));
    }

    @Test
    public void likeButtonIsMadeThenClicked() {
        AppActivity activity = TestApp.start();
        FCShareInfo info = shareInfo("TYPE_INIT", "");
        info.setLink("https://facebook.example/page");
        FCManager.share(activity, info, "");
        // The TYPE_INIT share carries the link. The later TYPE_LIKE share has no link of its own
        // and is expected to log a like of that link under the LikeView tag.
        FCManager.share(activity, shareInfo("TYPE_LIKE", ""), "");
        assertEquals("liked https://facebook.example/page", ShadowLog.getLogsForTag("LikeView").get(0).msg);
    }
}
