package com.gwlmfk.tw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: launches AppActivity and prints what reached the game's Lua. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void appActivity() {
        TestApp.launch();
        // Waits for the first callback, such as 100 for init, before printing.
        TestApp.await(() -> !TestApp.lua().isEmpty());
        for (String call : TestApp.lua()) {
            System.out.println("onFCManagerCallback(" + call + ")");
        }
    }
}
