/*
 * Keeps the game's login callback in a static field. AKHttpUtil reads it on every login answer and
 * skips it while it is still null.
 */
package com.fennerix.sdk;

import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;

/** Holds the game's login callback. */
public class DKMConfigManager {
    private static DkmCallBack<DkmLoginResult> mCallBack;

    public static void setCallBack(DkmCallBack<DkmLoginResult> callBack) {
        mCallBack = callBack;
    }

    public static DkmCallBack<DkmLoginResult> getCallBack() {
        return mCallBack;
    }
}
