/*
 * Shows how a game uses the SDK. onCreate starts WDSdk.init with the activity as the init
 * callback. When init reports INIT_SUCCESS, it asks AutoLoginLogic to log in, passing itself as
 * the login callback, and it keeps the text of the outcome.
 */
package com.fennerix.example;

import android.app.Activity;
import android.os.Bundle;

import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;

import org.json.JSONObject;

/** The game's part: starts the SDK and, once init is reported, logs in, printing each result. */
public class GameActivity extends Activity implements WDSdk.ResultCallback, DkmCallBack<DkmLoginResult> {
    /**
     * Stays null until a login answer arrives; ExampleTest polls it to know when to stop.
     */
    public String loginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WDSdk.getInstance().init(this, this);
    }

    @Override
    public void onResult(int code, JSONObject result) {
        System.out.println("init result: " + code + " " + result);
        // Any init code other than INIT_SUCCESS (1) is only printed, and no login is attempted.
        if (code == WDSdk.INIT_SUCCESS)
            AutoLoginLogic.CheckAndLogin(this, this);
    }

    @Override
    public void onSuccess(DkmLoginResult result) {
        loginResult = "login result: uid=" + result.getUid() + " account=" + result.getAccount() + " token=" + result.getToken();
        System.out.println(loginResult);
    }

    @Override
    public void onFailure(int code, String msg) {
        loginResult = "login failed: " + code + " " + msg;
        System.out.println(loginResult);
    }
}
