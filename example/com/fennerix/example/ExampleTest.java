/*
 * Runs the example game under Robolectric and drives it to a finished login. Each SDK screen is
 * launched by hand from its recorded start intent, and the main looper is idled so answers posted
 * to the UI thread get delivered. The test passes once GameActivity has stored a successful login
 * result.
 */
package com.fennerix.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import server.AccountServer;

/** Plays Android for the game: the account server stand-in, granted storage, and each screen the SDK starts. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {
    @Test
    public void gameStartsTheSdkAndLogsIn() throws Exception {
        // AccountServer is started before the game is built, because the login requests go out
        // while the loop below is running.
        AccountServer.start(18866);
        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        // Both storage permissions are granted up front, so the SDK's permission check passes
        // without a denial round.
        android.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The loop runs at most 1000 rounds of about 10 ms each, so it waits roughly 10 seconds
        // plus idle time. It stops early as soon as onSuccess or onFailure has set loginResult.
        for (int i = 0; i < 1000 && game.loginResult == null; i++) {
            Intent next = android.getNextStartedActivity();
            if (next != null) {
                System.out.println("screen: " + next.getComponent().getShortClassName());
                // Robolectric records started activities but does not run them, so each recorded
                // intent is built and set up here. Passing the intent lets the new screen read its
                // extras, and asSubclass rejects a component that is not an Activity.
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            Thread.sleep(10);
            // Idling the main looper runs the tasks queued by runOnUiThread, which is how server
            // answers reach the listeners.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(game.loginResult), game.loginResult.startsWith("login result: uid="));
    }
}
