/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook;

/**
 * This stub is never notified; the Facebook SDK reports each token change to trackers.
 */
public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
