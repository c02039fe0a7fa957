package com.fennerix.proxy.framework.listener;

import com.fennerix.proxy.framework.util.UserData;

/** Answers of the account server: resultCode 1 with the account, or -1 with null. */
public class AkListener {
    public interface onLoginListener {
        void onFinished(int resultCode, UserData data);
    }

    /**
     * Called by AKHttpUtil.BindV2 after the bound account has been cached.
     */
    public interface onAccountBindListener {
        void onFinished(int resultCode, UserData jsobj);
    }
}
