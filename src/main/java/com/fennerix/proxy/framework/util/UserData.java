/*
 * Reads an account from the server's data object into fields that cannot change after
 * construction. AKHttpUtil uses it to fill the cache, the listeners and DkmLoginResult.
 */
package com.fennerix.proxy.framework.util;

import org.json.JSONObject;

/** An account as the account server answers it in "data". */
public class UserData {
    private final String uid, passport, password, sessionid, review, fb_private;
    private final boolean bind;

    public UserData(JSONObject data) {
        // optString returns an empty string for a missing key, so absent fields become "" rather
        // than null.
        uid = data.optString("uid");
        passport = data.optString("passport");
        password = data.optString("password");
        sessionid = data.optString("sessionid");
        review = data.optString("review");
        fb_private = data.optString("fb_private");
        // Only is_bind equal to 1 means bound; a missing key or any other number gives false.
        bind = data.optInt("is_bind") == 1;
    }

    public String getUid() {
        return uid;
    }

    public String getPassport() {
        return passport;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getReview() {
        return review;
    }

    public String getFb_private() {
        return fb_private;
    }

    public boolean isBind() {
        return bind;
    }
}
