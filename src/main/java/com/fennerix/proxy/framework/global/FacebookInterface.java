/*
 * Callback interfaces through which FBOpenApi reports its Facebook results, using 1 for success.
 */
package com.fennerix.proxy.framework.global;

/** Answers of FBOpenApi: resultCode 1 on success. */
public class FacebookInterface {
    public interface OnFacebookLoginListener {
        void onFacebookLoginFinished(int resultCode, String info);
    }

    public interface OnFacebookBusinessIdListener {
        void onFacebookBusinessFinished(int resultCode, String businessUid);
    }
}
