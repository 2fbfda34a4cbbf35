// Stand-in for the Facebook SDK's AccessToken. There is no Facebook sign-in service here: a run or a test
// hands in the signed-in account with AccessToken.setCurrentAccessToken(new AccessToken(token, appId,
// userId, expires)); the login and the Graph "me" request answer from it. logOut clears it.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static volatile AccessToken sCurrent;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    /** @param expires when the token expires; null for never */
    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " app:" + applicationId + (isExpired() ? " expired" : "") + "}";
    }
}
