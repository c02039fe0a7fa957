/*
 * Copies the parts of a login that the game receives out of a UserData.
 */
package com.fennerix.sdk.result;

import com.fennerix.proxy.framework.util.UserData;

/** What the game gets of a login. */
public class DkmLoginResult {
    private final String uid, account, token;

    public DkmLoginResult(UserData user) {
        uid = user.getUid();
        // The account is the user's passport and the token is the session id.
        account = user.getPassport();
        token = user.getSessionid();
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
