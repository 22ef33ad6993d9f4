// Stand-in for the Facebook SDK's AccessToken (the real SDK isn't available here): a Facebook
// session token, and the app's current one. No session exists until someone sets it (a login
// result, or a test's own call to setCurrentAccessToken).
package com.facebook;

import java.util.Date;

public final class AccessToken {
    // Lifetime of a token.
    private static final long DEFAULT_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static volatile AccessToken currentAccessToken;

    private final String applicationId;
    private final String userId;
    private final Date expires;

    // token: the session's token string, which nothing here reads.
    public AccessToken(String token, String applicationId, String userId) {
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = new Date(System.currentTimeMillis() + DEFAULT_LIFETIME_MS);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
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
}
