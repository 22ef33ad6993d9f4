// Stand-in for the Facebook SDK's AccessToken (the real SDK isn't available here): a Facebook
// session token, and the app's current one. No session exists until someone sets it (a login
// result, or a test's own call to setCurrentAccessToken).
package com.facebook;

import java.util.Date;

public final class AccessToken {
    // Lifetime given to a token made without an explicit expiry.
    private static final long DEFAULT_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId) {
        this(token, applicationId, userId, new Date(System.currentTimeMillis() + DEFAULT_LIFETIME_MS));
    }

    // Lets a test make an already expired token.
    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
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

    public boolean isExpired() {
        return expires != null && !expires.after(new Date());
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + ", applicationId=" + applicationId + "}";
    }
}
