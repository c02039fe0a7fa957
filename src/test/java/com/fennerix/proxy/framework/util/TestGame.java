package com.fennerix.proxy.framework.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.check.CheckActivity;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.AutoLoginActivity;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.AccountServer;

/**
 * The game's side in tests: the account server stand-in, WDSdk initialised on a new device (so a
 * new guest), permissions already checked, and what the SDK reported to the game's callbacks.
 */
public class TestGame implements DkmCallBack<DkmLoginResult>, WDSdk.ResultCallback {
    public final List<String> results = new ArrayList<>();
    public final Activity activity;
    public DkmLoginResult login;
    public JSONObject result;

    public TestGame() throws Exception {
        // start returns at once after the first call, so every TestGame in a process shares one
        // server and its accounts.
        AccountServer.start(18866);
        // getAdvertisingIdInfo throws IOException while no id is set. A new id is used for each
        // game.
        AdvertisingIdClient.setTestId(UUID.randomUUID().toString());
        // These statics outlive a test in the same JVM, so each is reset before init.
        DeviceUtil.googleAdId = "";
        CheckActivity.isCheckPermission = true;
        ProxyConfig.setBindMode(false);
        ProxyConfig.setLoginListener(null);
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WDSdk.getInstance().init(activity, this);
        // The constructor returns only after init reported INIT_SUCCESS, so results always starts
        // with that entry.
        await(() -> results.contains("result " + WDSdk.INIT_SUCCESS));
    }

    /** Logs in as this device's guest the way a first start does, through CheckAndLogin. */
    public void loginAsGuest() throws InterruptedException {
        AutoLoginLogic.CheckAndLogin(activity, this);
        launchNext(AutoLoginActivity.class);
        await(() -> login != null);
    }

    @Override
    public void onSuccess(DkmLoginResult result) {
        login = result;
        // Each callback appends one entry. Tests wait on the count to catch the nth answer.
        results.add("login " + result.getUid());
    }

    @Override
    public void onFailure(int code, String msg) {
        results.add("failure " + code);
    }

    @Override
    public void onResult(int code, JSONObject result) {
        this.result = result;
        results.add("result " + code);
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms. The sleep lets work off the main thread go on, and idle
        // then runs what was posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The view of a screen tagged with the name of its string. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity screen, String tag) {
        // Gives null when no view has the tag. The cast is unchecked, so a wrong T fails only
        // where the view is used.
        return (T) screen.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Launches the next activity that the SDK started, which must be of this type. */
    public static <T extends Activity> T launchNext(Class<T> type) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Waits because the start may come from a callback still queued on the looper.
        await(() -> app.peekNextStartedActivity() != null);
        // This consumes the intent, so the next call sees the activity started after it.
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the SDK's own intent, so the screen gets its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
