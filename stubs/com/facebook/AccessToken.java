/*
 * Stand-in for the Facebook SDK (login and app events), which needs the Facebook app and its servers: not rebuilt here.
 */
package com.facebook;

import java.io.Serializable;

public final class AccessToken implements Serializable {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final long expiresAtMillis;

    public AccessToken(String token, String applicationId, String userId, long expiresAtMillis) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only sets a static field; the real SDK also caches the token and notifies listeners.
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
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
}
