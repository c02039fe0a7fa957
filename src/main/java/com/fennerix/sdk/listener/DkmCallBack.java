package com.fennerix.sdk.listener;

/** Implemented by the game to receive the result of a login. */
public interface DkmCallBack<T> {
    void onSuccess(T result);

    /**
     * code is -1 for a failed login, with the server's or the exception's message.
     */
    void onFailure(int code, String msg);
}
