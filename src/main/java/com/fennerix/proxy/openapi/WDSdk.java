package com.fennerix.proxy.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennerix.proxy.framework.check.CheckActivity;
import com.fennerix.proxy.framework.util.DeviceUtil;
import com.fennerix.proxy.framework.util.SharedPreferencesHelper;

import org.json.JSONObject;

/**
 * Entry point of the SDK for the game: init starts the device lookup, which continues through the
 * permission screen until the init result is reported to the game's callback.
 */
public class WDSdk {
    public static final int INIT_SUCCESS = 1;

    /**
     * Created on first use and kept for the process.
     */
    private static WDSdk instance;
    private Activity mActivity;
    private ResultCallback mResultCallback;

    public interface ResultCallback {
        void onResult(int code, JSONObject result);
    }

    public static WDSdk getInstance() {
        if (instance == null)
            instance = new WDSdk();
        return instance;
    }

    public void init(Activity activity, ResultCallback callback) {
        mActivity = activity;
        mResultCallback = callback;
        // Init ends later through ContinueInit, and the callback gets the result.
        DeviceUtil.initDeviceInfo(activity);
    }

    public static void ContinueInit(Activity activity) {
        // Until the permission check has passed, the check screen opens instead of success being
        // reported.
        if (!CheckActivity.isCheckPermission) {
            activity.startActivity(new Intent(activity, CheckActivity.class));
        } else {
            // Success carries an empty JSON object. init must have run first so that a callback is
            // set.
            getInstance().mResultCallback.onResult(INIT_SUCCESS, new JSONObject());
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ResultCallback getResultCallback() {
        return mResultCallback;
    }

    /** Adds one to the stored count of successful logins and returns the new count. */
    public int reportLoginSuc() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        // A missing count starts at "0", so the first call returns 1. A stored non-number throws
        // NumberFormatException.
        int count = Integer.parseInt(prefs.getCommonPreferences(mActivity, Context.MODE_PRIVATE, "data", "loginCount", "0")) + 1;
        prefs.setCommonPreferences(mActivity, Context.MODE_PRIVATE, "data", "loginCount", String.valueOf(count));
        return count;
    }
}
