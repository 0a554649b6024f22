/*
 * Exercises payment: the error paths of FCManager.pay, order requests through PayManager against
 * the local GameServer, and the recharge of orders kept in the "orders" file in the app's data
 * directory. An order the server refuses, or cannot be reached for, stays in the file with a
 * resend count for a later pass; a refusal on the twentieth attempt removes it. The @After hook
 * stops the recharge loop so it cannot run into the next test.
 */
package com.gwlmfk.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.ConnectionManager;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.pay.PayManager;
import com.galtalix.platform.core.utils.CommonData;

import org.apache.commons.io.FileUtils;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void stopRechargeLoop() {
        TestApp.stopRechargeLoop();
    }

    static PayInfo payInfo(String gameOrderNO) {
        PayInfo payInfo = new PayInfo();
        payInfo.setGameOrderNO(gameOrderNO);
        payInfo.setProductId("gem60");
        payInfo.setProductName("60 gems");
        payInfo.setPrice(1.99);
        payInfo.setAmount(60);
        return payInfo;
    }

    static String[] requestOrder(AppActivity activity) {
        // Slot 0 receives the success line and slot 1 the error text; the wait below ends when
        // either is set.
        final String[] result = new String[2];
        PayManager.instance(activity).requestOrder(activity, payInfo("game-1"), 16, "{\"slot\":2}",
                new PayManager.RequestOrderCallback() {
                    public void onError(String errorInfo) {
                        result[1] = errorInfo;
                    }

                    public void onSuccess(String sdkUserId, String gameOrderNO, String ext, int orderTime) {
                        // orderTime > 0 prints as true or false, so the line has a fixed shape,
                        // such as "order7 {\"slot\":2} true".
                        result[0] = gameOrderNO + " " + ext + " " + (orderTime > 0);
                    }
                });
        TestApp.await(() -> result[0] != null || result[1] != null);
        return result;
    }

    static String orders(AppActivity activity) throws Exception {
        // Reads the pending orders as JSON array text; "[]" means none are pending.
        return FileUtils.readFileToString(new File(activity.getApplicationInfo().dataDir, "orders"));
    }

    @Test
    public void payReportsTheConnectionsAnswerAndTracksTheRequest() throws Exception {
        AppActivity activity = TestApp.start();
        // Installs RecordingStatistics, whose calls list is checked below.
        TestApp.handInStatistics(activity, "900");
        // Connection 0 has no pay support, so pay fails with 502, yet the charge request is still
        // recorded with the order number and currency.
        FCManager.pay(activity, payInfo("game-1"), "{\"connection\":0,\"currency\":\"TWD\"}");
        assertEquals("502,{\"orderNO\":\"game-1\",\"errDesc\":\"PlatformConnection not support\"}", TestApp.awaitLua("502"));
        assertEquals("[chargeRequest game-1 TWD]", RecordingStatistics.calls.toString());
    }

    @Test
    public void payBeforeInitOrWithoutPayConnectionGives502() {
        TestApp.setMetaData("ACCOUNT_CONNECTION", "");
        AppActivity activity = TestApp.launch().get();
        TestApp.setMetaData("ACCOUNT_CONNECTION", "16");
        FCManager.pay(activity, payInfo("game-2"), "");
        assertEquals("502,{\"orderNO\":\"game-2\",\"errDesc\":\"call init first\"}", TestApp.awaitLua("502"));

        activity = TestApp.start();
        // Clearing the pay connections after a good start gives the other 502, whose message
        // carries no order number.
        ConnectionManager.mPayConnectionList.clear();
        FCManager.pay(activity, payInfo("game-3"), "");
        assertEquals("502,{\"errDesc\":\"FCManager no pay connection been found.\"}", TestApp.awaitLua("502"));
    }

    @Test
    public void requestOrderGivesTheServersOrder() throws Exception {
        AppActivity activity = TestApp.start();
        AccountTest.login(activity, "fb-payer");
        String[] result = requestOrder(activity);
        // The server issues order numbers of the form "order" plus digits, and the ext comes back
        // unchanged.
        assertTrue(result[0], result[0].matches("order\\d+ \\{\"slot\":2\\} true"));
    }

    @Test
    public void requestOrderRefusedByTheServerGivesOnError() {
        AppActivity activity = TestApp.start();
        // No login first, so the server refuses to issue the order.
        assertEquals("request order error", requestOrder(activity)[1]);
    }

    /** What reaches the game for a recharged order: the order and the server's word. */
    static String recharged(String orderNO, String errDesc) {
        // For example, recharged("a", "b") gives "504,{\"orderNO\":\"a\",\"errDesc\":\"b\"}".
        return "504,{\"orderNO\":\"" + orderNO + "\",\"errDesc\":\"" + errDesc + "\"}";
    }

    @Test
    public void rechargeSettlesTheOrderAndEmptiesTheFile() throws Exception {
        AppActivity activity = TestApp.start();
        AccountTest.login(activity, "fb-recharge");
        // The first word of the success line is the server's order number.
        String orderNO = requestOrder(activity)[0].split(" ")[0];
        PayManager.instance(activity).rechargeOrder(payInfo(orderNO), 16, "");
        assertEquals(recharged(orderNO, "order " + orderNO + " settled"), TestApp.awaitLua("504"));
        assertEquals("[]", orders(activity));
    }

    @Test
    public void refusedRechargeIsKeptForTheNextPass() throws Exception {
        AppActivity activity = TestApp.start();
        PayManager.instance(activity).rechargeOrder(payInfo("never-issued"), 16, "");
        assertEquals(recharged("never-issued", "order never-issued not found"), TestApp.awaitLua("504"));
        // The refused order stays in the file, keyed by its game order number.
        assertEquals("never-issued", new JSONArray(orders(activity)).getJSONObject(0).getString("gameOrderNO"));
    }

    @Test
    public void ordersLeftAtDestroyAreRechargedByTheNextStart() throws Exception {
        ActivityController<AppActivity> controller = TestApp.launch();
        TestApp.awaitLua("100,");
        AccountTest.login(controller.get(), "fb-later");
        String orderNO = requestOrder(controller.get())[0].split(" ")[0];
        // Nothing listens on port 1 of the local host, so the recharge cannot connect and reports
        // the CONNECT message.
        CommonData.url = "http://127.0.0.1:1";
        PayManager.instance(controller.get()).rechargeOrder(payInfo(orderNO), 16, "");
        assertEquals(recharged(orderNO, "connect error"), TestApp.awaitLua("504"));
        controller.pause().stop().destroy();
        // After destroy, the file holds the order with resendCount 1.
        assertEquals("1", new JSONArray(orders(controller.get())).getJSONObject(0).getString("resendCount"));

        // A fresh start sets the url from the config again, so the retry reaches the server and
        // settles the order.
        AppActivity activity = TestApp.start();
        FCManager.RechargeMissingOrder(activity);
        assertEquals(recharged(orderNO, "order " + orderNO + " settled"), TestApp.awaitLua("504"));
        assertEquals("[]", orders(activity));
    }

    @Test
    public void orderRefusedTwentyTimesIsDropped() throws Exception {
        AppActivity activity = TestApp.start();
        // 19 earlier attempts are recorded, so one more refusal reaches the limit of twenty.
        FileUtils.write(new File(activity.getApplicationInfo().dataDir, "orders"),
                "[{\"gameOrderNO\":\"lost-1\",\"channelId\":\"16\",\"resendCount\":\"19\"}]");
        TestApp.stopRechargeLoop();
        // Stops the loop and clears PayManager's cached orders, so the next pass reads the file
        // just written.
        TestApp.setStatic(PayManager.class, "orders", null);
        FCManager.RechargeMissingOrder(activity);
        assertEquals(recharged("lost-1", "order lost-1 not found"), TestApp.awaitLua("504"));
        // The file is emptied after the 504 is reported, so the test waits for it rather than
        // checking once.
        TestApp.await(() -> {
            try {
                return orders(activity).equals("[]");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
