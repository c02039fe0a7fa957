/*
 * Holds static state that lives for the whole process and that the SDK classes read when they need
 * it. Each setter replaces the previous value, so the last screen that registers a listener
 * receives the next answer. FirstLoginActivity reads the bind mode during onCreate, so the mode
 * has to be set before that runs.
 */
package com.fennerix.proxy.framework;

import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.util.base.ResourcesUtil;

/** SDK-wide state: bind mode and the listeners that the next login or bind answer goes to. */
public class ProxyConfig {
    /**
     * Starts as false, so the login screen shows every option until something enables bind mode.
     */
    private static boolean bindMode = false;
    private static AkListener.onLoginListener loginListener;
    private static AkListener.onAccountBindListener accountBindListener;

    public static boolean isBindMode() {
        return bindMode;
    }

    public static void setBindMode(boolean mode) {
        bindMode = mode;
    }

    public static AkListener.onLoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(AkListener.onLoginListener listener) {
        loginListener = listener;
    }

    public static AkListener.onAccountBindListener getAccountBind() {
        return accountBindListener;
    }

    public static void setAccountBind(AkListener.onAccountBindListener listener) {
        accountBindListener = listener;
    }

    /**
     * Resolves through getMainActivity, so it needs WDSdk.init to have run with an activity first.
     */
    public static String getGooglePlusId() {
        return ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "wd_google_client_id");
    }
}
