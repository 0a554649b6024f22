/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in account is whatever setCurrentAccessToken holds; with none, login is cancelled.
 */
public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        // The set stays mutable here; the Facebook SDK keeps an unmodifiable copy.
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /** Tokens of this stand-in do not expire. */
    public boolean isExpired() {
        return false;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + ", permissions=" + permissions + "}";
    }
}
