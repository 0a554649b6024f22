package com.gwlmfk.tw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtalix.voice.VoiceManagerWrapper;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.cocos2dx.lua.AppActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xxtea.XXTEA;

import java.io.File;
import java.net.InetSocketAddress;

import server.VoiceServer;

/**
 * The microphone and the media decoder are the device, which the host lacks: the test writes the
 * recorded bytes where MediaRecorder was told to, and gives MediaPlayer the clip's duration.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * The server and the wrapper must share this key: the second half of
     * replyThatCannotBeReadHandsOnFailed shows that a wrapper created with another key cannot read
     * the server's replies.
     */
    static final String KEY = "voice-test-key";
    /**
     * Must match the port given to VoiceServer in startServer.
     */
    static final String URL = "http://127.0.0.1:18090";
    /**
     * Non-empty bytes, so the query test can compare the round trip byte for byte.
     */
    static final byte[] CLIP = "#!AMR\n voice frames".getBytes();
    private static VoiceServer server;
    private File voices;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new VoiceServer(18090, KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void create() throws Exception {
        AppActivity activity = TestApp.start();
        // The 3200 in every expected "duration,path" result comes from this duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3200, 0));
        voices = new File(activity.getFilesDir(), "voices");
        // Planted before create, so createClearsTheVoicesFolder can tell whether create emptied
        // the folder.
        FileUtils.write(new File(voices, "left-over.amr"), "old");
        VoiceManagerWrapper.create(KEY, activity.getFilesDir().getPath());
    }

    /**
     * Writes the bytes at the name given to startRecording, between start and stop. Returns
     * onStopped's argument, for example "3200,<voices>/a.amr".
     */
    String record(String name, byte[] bytes) throws Exception {
        VoiceManagerWrapper.startRecording(name, "onRecordFailed");
        FileUtils.writeByteArrayToFile(new File(voices, name), bytes);
        VoiceManagerWrapper.stopRecording("onStopped", "onStopFailed");
        return TestApp.awaitCall("onStopped", "");
    }

    @Test
    public void createClearsTheVoicesFolder() {
        // The folder holds zero entries, so the planted file is gone, and list gave an array, so
        // the folder still exists.
        assertEquals(0, voices.list().length);
    }

    @Test
    public void recordingHandsLuaDurationAndPath() throws Exception {
        assertEquals("3200," + new File(voices, "a.amr").getPath(), record("a.amr", CLIP));
        // A second stop with nothing being recorded goes to onStopFailed with an empty argument.
        VoiceManagerWrapper.stopRecording("onStopped", "onStopFailed");
        assertEquals("", TestApp.awaitCall("onStopFailed", ""));
    }

    @Test
    public void recordingThatCannotBePlayedGoesToOnFailedWhenThereIsOne() throws Exception {
        // A null MediaInfo makes the player unable to prepare the file, so stop reports a failure.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        VoiceManagerWrapper.startRecording("short.amr", "onRecordFailed");
        FileUtils.writeByteArrayToFile(new File(voices, "short.amr"), new byte[0]);
        VoiceManagerWrapper.stopRecording("onStopped", "onStopFailed");
        assertEquals("", TestApp.awaitCall("onStopFailed", ""));
        // With a null failure callback, idling and then finding no call to "null" checks that
        // nothing is called.
        VoiceManagerWrapper.stopRecording("onStopped", null);
        TestApp.idle();
        assertTrue(TestApp.luaCalls("null").isEmpty());
    }

    @Test
    public void silentMicrophoneIsReportedAsDeniedAndTheRecordingDropped() throws Exception {
        VoiceManagerWrapper.startRecording("mute.amr", "onRecordFailed");
        FileUtils.writeByteArrayToFile(new File(voices, "mute.amr"), CLIP);
        // No stop is called here. The test expects "0" at onRecordFailed and the file removed
        // without any further call.
        assertEquals("0", TestApp.awaitCall("onRecordFailed", ""));
        // Waited for rather than asserted at once, since the removal may finish after the
        // callback.
        TestApp.await(() -> !new File(voices, "mute.amr").exists());
    }

    @Test
    public void cancelRemovesTheRecording() throws Exception {
        VoiceManagerWrapper.startRecording("b.amr", "onRecordFailed");
        FileUtils.writeByteArrayToFile(new File(voices, "b.amr"), CLIP);
        VoiceManagerWrapper.cancelRecording("onCancelled");
        TestApp.awaitCall("onCancelled", "");
        assertFalse(new File(voices, "b.amr").exists());
    }

    @Test
    public void uploadThenQueryGivesTheVoiceBack() throws Exception {
        // split(",")[1] takes the path out of "duration,path". This assumes the path contains no
        // comma.
        String path = record("c.amr", CLIP).split(",")[1];
        VoiceManagerWrapper.postVoice(URL + "/upload", path, "onPosted", "onPostFailed");
        // onPosted hands back "date,id", which queryVoice takes as two separate arguments.
        String[] dateId = TestApp.awaitCall("onPosted", "").split(",");

        VoiceManagerWrapper.queryVoice(URL + "/query", dateId[0], dateId[1], "cached.amr", "onQueried", "onQueryFailed");
        File cached = new File(voices, "cached.amr");
        // The queried voice is saved in the voices folder under the given name, and its duration
        // is read like that of a recording.
        assertEquals("3200," + cached.getPath(), TestApp.awaitCall("onQueried", ""));
        assertArrayEquals(CLIP, FileUtils.readFileToByteArray(cached));
    }

    @Test
    public void refusedUploadHandsOnFailedTheReason() throws Exception {
        // An empty recording is refused by the server, and its reason, "Bad Request", reaches
        // onPostFailed.
        String path = record("empty.amr", new byte[0]).split(",")[1];
        VoiceManagerWrapper.postVoice(URL + "/upload", path, "onPosted", "onPostFailed");
        assertEquals("Bad Request", TestApp.awaitCall("onPostFailed", ""));
    }

    @Test
    public void replyThatCannotBeReadHandsOnFailed() throws Exception {
        // A second server on 18091 replies with a body that decrypts under KEY but is not zlib
        // data. The wrapper fails at the stage after decryption.
        HttpServer notZlib = HttpServer.create(new InetSocketAddress("127.0.0.1", 18091), 0);
        notZlib.createContext("/", exchange -> {
            byte[] body = XXTEA.encrypt("not zlib".getBytes(), KEY);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notZlib.start();
        try {
            VoiceManagerWrapper.postVoice("http://127.0.0.1:18091/upload", record("d.amr", CLIP).split(",")[1],
                    "onPosted", "onPostFailed");
            assertEquals("Parse http ack data error !", TestApp.awaitCall("onPostFailed", ""));
        } finally {
            notZlib.stop(0);
        }

        // Re-creating with another key and the same files dir makes the real server's replies
        // undecodable, and they give the same parse error.
        VoiceManagerWrapper.create("another-key", voices.getParent());
        String path = record("e.amr", CLIP).split(",")[1];
        ShadowLog.clear();
        VoiceManagerWrapper.postVoice(URL + "/upload", path, "onPosted", "onPostFailed");
        assertEquals("Parse http ack data error !", TestApp.awaitCall("onPostFailed", ""));
    }

    @Test
    public void unknownVoiceHandsOnFailed() {
        VoiceManagerWrapper.queryVoice(URL + "/query", "20260101", "404", "x.amr", "onQueried", "onQueryFailed");
        // An unknown id reaches onQueryFailed as the literal "SC_INTERNAL_SERVER_ERROR".
        assertEquals("SC_INTERNAL_SERVER_ERROR", TestApp.awaitCall("onQueryFailed", ""));
    }

    @Test
    public void destroyRemovesTheVoicesFolder() {
        // destroy removes the voices folder but keeps the files dir that holds it.
        VoiceManagerWrapper.destroy();
        assertFalse(voices.exists());
        assertTrue(voices.getParentFile().exists());
    }
}
