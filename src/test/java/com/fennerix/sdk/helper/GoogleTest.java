/*
 * Checks Google sign-in on the login screen and on the bind screen, and the toast for a cancelled
 * sign-in. signIn taps the screen's Google view, takes the request the screen started for a
 * result, and answers it with Robolectric's receiveResult, so the screen handles the picker's
 * outcome. The tests then wait on the game's callbacks or on the login cache.
 */
package com.fennerix.sdk.helper;

import static com.fennerix.proxy.framework.util.TestGame.await;
import static com.fennerix.proxy.framework.util.TestGame.launchNext;
import static com.fennerix.proxy.framework.util.TestGame.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.TestGame;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.activity.BindOtherActivity;
import com.fennerix.sdk.activity.FirstLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
    /** Taps Google and plays the account picker: it returns the data, cancelled without a token. */
    private static void signIn(Activity screen, Intent data) {
        view(screen, "wd_google").performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The screen must start the sign-in with request code 10001; receiveResult answers that
        // same request intent.
        assertEquals(10001, request.requestCode);
        // Only data holding an idToken answers RESULT_OK. An empty Intent or null both answer
        // RESULT_CANCELED.
        shadow.receiveResult(request.intent, data == null || !data.hasExtra("idToken") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    @Test
    public void googleLoginOnTheLoginScreen() throws Exception {
        TestGame game = new TestGame();
        AutoLoginLogic.SwitchAccount(game.activity, game);
        FirstLoginActivity screen = launchNext(FirstLoginActivity.class);
        // An id token from the game's hash code gives the server a Google id it most likely hasn't
        // seen, so an account is created and type "6" is cached.
        signIn(screen, new Intent().putExtra("idToken", "google-" + game.hashCode()));
        await(() -> game.login != null);
        assertEquals("6", UserDateCacheUtil.getLoginType(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googleBindOnTheBindScreen() throws Exception {
        TestGame game = new TestGame();
        game.loginAsGuest();

        // BindOtherActivity is built directly here, not reached through the third-login tips.
        ActivityController<BindOtherActivity> controller = Robolectric.buildActivity(BindOtherActivity.class).setup();
        assertNull(view(controller.get(), "wd_account"));
        signIn(controller.get(), new Intent().putExtra("idToken", "google-" + game.hashCode()));
        // Binding keeps the guest as the last login user, because the server ties the Google token
        // to the existing uid instead of creating an account.
        await(() -> UserDateCacheUtil.isBind(game.activity));
        assertEquals(game.login.getUid(), UserDateCacheUtil.getLastLoginUserId(game.activity));
        // Bind mode must be off once the bind screen has been paused, stopped and destroyed.
        controller.pause().stop().destroy();
        assertFalse(ProxyConfig.isBindMode());
    }

    @Test
    public void cancelledSignInShowsTip() throws Exception {
        new TestGame();
        FirstLoginActivity screen = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        // An empty Intent yields a result without an account, and null yields no result at all.
        // Both count as a failed sign-in, which gives two toasts.
        signIn(screen, new Intent());
        signIn(screen, null); // dismissed without any data
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Google sign-in failed", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
