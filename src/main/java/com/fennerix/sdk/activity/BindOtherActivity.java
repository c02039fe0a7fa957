package com.fennerix.sdk.activity;

import android.os.Bundle;

import com.fennerix.proxy.framework.ProxyConfig;

/** The login screen in bind mode: Facebook and Google bind the last logged-in account. */
public class BindOtherActivity extends FirstLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which picks the buttons by this flag.
        ProxyConfig.setBindMode(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cleared so that later login screens show every choice again.
        ProxyConfig.setBindMode(false);
        super.onDestroy();
    }
}
