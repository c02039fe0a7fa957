// Stand-in for Google Play services' sign-in result (not served): a success holds the account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /**
     * Returns a string here. The real method returns a Status object.
     */
    public String getStatus() {
        return isSuccess() ? "SUCCESS" : "SIGN_IN_FAILED";
    }
}
