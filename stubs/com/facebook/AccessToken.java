// Stand-in for the Facebook SDK's access token (the SDK is not served whole): an account is signed
// in only while a current token is set.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token, applicationId, userId;

    /**
     * Takes three values here. The SDK's constructor also takes permissions, a token source and
     * expiry dates.
     */
    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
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
