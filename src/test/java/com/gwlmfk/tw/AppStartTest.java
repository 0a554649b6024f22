/*
 * Checks what launch does with the app's meta-data. With ACCOUNT_CONNECTION set to 16, init
 * succeeds and sets up the account and pay connections, the server url and the pay channel. An
 * empty code or one with no connection class fails init with 101. The @After hook restores 16 so
 * later tests see the shipped value.
 */
package com.gwlmfk.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.ConnectionManager;
import com.galtalix.platform.core.utils.CommonData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void restoreMetaData() {
        TestApp.setMetaData("ACCOUNT_CONNECTION", "16");
    }

    @Test
    public void launchInitializesTheSdkWithTheShippedConfig() {
        TestApp.start();
        // isInit is read right after start, so start returns only once init has finished.
        assertTrue(FCManager.isInit);
        assertEquals(16, ConnectionManager.mAccountConnection.getId());
        // The shipped config declares two pay connections.
        assertEquals(2, ConnectionManager.mPayConnectionList.size());
        assertEquals("http://127.0.0.1:18080", CommonData.url);
        assertEquals("16,0", FCManager.getPayChannel());
    }

    @Test
    public void emptyAccountConnectionGives101() {
        TestApp.setMetaData("ACCOUNT_CONNECTION", "");
        TestApp.launch();
        assertEquals("101,{\"errDesc\":\"accountConnection is empty\"}", TestApp.awaitLua("101,"));
        // A failed init leaves isInit false, which is why login and pay later answer "call init
        // first".
        assertTrue(!FCManager.isInit);
    }

    @Test
    public void codeWithoutConnectionClassGives101() {
        TestApp.setMetaData("ACCOUNT_CONNECTION", "77");
        // 77 names no connection class, so the error quotes the code.
        TestApp.launch();
        assertEquals("101,{\"errDesc\":\"77's connection not found, hava you decaled it in 4iconfig.properties\"}",
                TestApp.awaitLua("101,"));
    }
}
