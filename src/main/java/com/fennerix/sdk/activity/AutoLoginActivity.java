package com.fennerix.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

/** Logs in again with the cached account; closes when that ends, opening the login screen on failure. */
public class AutoLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer comes later, so the screen stays open until the cached login ends.
        AutoLoginLogic.AutoLogin(this, (resultCode, data) -> {
            if (resultCode != 1)
                AutoLoginLogic.GotoLoginActivity(this);
            finish();
        });
    }
}
