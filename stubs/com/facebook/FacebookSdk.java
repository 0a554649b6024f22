/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Empty in this stub; the Facebook SDK initializes itself here.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
