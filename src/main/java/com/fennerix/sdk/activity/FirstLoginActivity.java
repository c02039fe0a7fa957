/*
 * Builds the login screen in code as a vertical list of fields and buttons. Each button hands the
 * login to AKHttpUtil, AutoLoginLogic or GooglePlusHelper. The screen then registers a ProxyConfig
 * login listener that closes it after a successful answer. Google sign-in is tied to the
 * activity's start, stop and result callbacks.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.sdk.helper.GooglePlusHelper;
import com.fennerix.util.base.ResourcesUtil;

/**
 * Login selection screen: account and password, guest, Facebook and Google. In bind mode only
 * Facebook and Google are shown. Each view carries the name of its string as its tag.
 */
public class FirstLoginActivity extends AppCompatActivity {
    /**
     * Only an activity result with this request code is passed to GooglePlusHelper; results with
     * other codes are ignored here.
     */
    private static final int RC_SIGN_IN = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding on every side, converted to pixels for the current screen density.
        int padding = CommonUtils.dip2px(this, 16);
        layout.setPadding(padding, padding, padding, padding);
        // Bind mode is read once, while the screen is built, so changing it later does not add or
        // remove the account and guest options.
        if (!ProxyConfig.isBindMode()) {
            final EditText account = addField(layout, "wd_account", InputType.TYPE_CLASS_TEXT);
            // Adding the password variation to the text class masks what the user types.
            final EditText password = addField(layout, "wd_password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The texts are read when the button is tapped, not when the screen is built, so they
            // reflect what the user typed. Passing true shows the progress dialog until the answer
            // arrives.
            addButton(layout, "wd_login", v -> AKHttpUtil.login(this, account.getText().toString(), password.getText().toString(), true));
            addButton(layout, "wd_guest", v -> AKHttpUtil.GuestLogin(this));
        }
        addButton(layout, "wd_facebook", v -> AutoLoginLogic.facebookLogin(this));
        addButton(layout, "wd_google", v -> GooglePlusHelper.initGooglePlus(this));
        setContentView(layout);
        // Registered after the views are built, and it replaces any login listener set earlier. A
        // failed login leaves the screen open, because AKHttpUtil has already shown the error
        // text.
        ProxyConfig.setLoginListener((resultCode, data) -> {
            if (resultCode == 1)
                finish();
        });
    }

    private EditText addField(LinearLayout layout, String name, int inputType) {
        EditText field = new EditText(this);
        field.setHint(ResourcesUtil.getStringFormResouse(this, name));
        field.setInputType(inputType);
        // The tag is the string's name, for example "wd_password", so a view can be found with
        // findViewWithTag.
        field.setTag(name);
        layout.addView(field);
        return field;
    }

    private void addButton(LinearLayout layout, String name, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(ResourcesUtil.getStringFormResouse(this, name));
        button.setTag(name);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GooglePlusHelper.initGooglePlusOnstart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GooglePlusHelper.initGooglePlusOnstop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN)
            GooglePlusHelper.handleSignInResult(data);
    }
}
