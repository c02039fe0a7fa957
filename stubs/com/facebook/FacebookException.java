// Stand-in for the Facebook SDK's exception (the SDK is not served whole).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
