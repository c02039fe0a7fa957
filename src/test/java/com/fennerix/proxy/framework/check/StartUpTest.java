/*
 * Drives WDSdk.init under Robolectric from a bare activity up to CheckActivity, the permission
 * screen. It checks when that screen finishes and how many times init success reaches the game's
 * callback. Every callback code is recorded in codes, so a list holding exactly one INIT_SUCCESS
 * proves a single report.
 */
package com.fennerix.proxy.framework.check;

import static com.fennerix.proxy.framework.util.TestGame.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fennerix.proxy.openapi.WDSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final List<Integer> codes = new ArrayList<>();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private Activity game;

    @Before
    public void setUp() {
        // The permission flag is static and would carry over between tests in the same JVM, so
        // each test resets it and starts init from the beginning.
        CheckActivity.isCheckPermission = false;
        AdvertisingIdClient.setTestId(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** WDSdk.init up to the permission screen, which is returned created. */
    private ActivityController<CheckActivity> initUntilCheckActivity() throws InterruptedException {
        WDSdk.getInstance().init(game, (code, result) -> codes.add(code));
        // The activity start happens some time after init returns, so the test waits until one is
        // recorded before taking it.
        await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the create, start and resume steps, so by the time it returns CheckActivity
        // has already checked the permissions once.
        return Robolectric.buildActivity(CheckActivity.class, intent).setup();
    }

    @Test
    public void initWithPermissionsStoresAdIdAndReportsInit() throws Exception {
        app.grantPermissions(PERMS);
        CheckActivity check = initUntilCheckActivity().get();
        // With both permissions already granted, the screen finishes during setup, and init is
        // reported exactly once.
        assertTrue(check.isFinishing());
        assertEquals(List.of(WDSdk.INIT_SUCCESS), codes);
        // Besides the init report, the ad id must be stored under adinfo_id in device_id.xml, with
        // the value that follows from the test id reset in setUp.
        assertEquals("0", game.getSharedPreferences("device_id.xml", 0).getString("adinfo_id", null));
    }

    @Test
    public void grantRoutesBackThroughAfterPermissionGranted() throws Exception {
        CheckActivity check = initUntilCheckActivity().get();
        assertEquals(17, shadowOf(check).getLastRequestedPermission().requestCode);
        // 0 equals PERMISSION_GRANTED, so this answer grants the first permission and denies the
        // second; a single denial keeps the screen open.
        check.onRequestPermissionsResult(17, PERMS, new int[] {0, PackageManager.PERMISSION_DENIED});
        assertFalse(check.isFinishing());

        app.grantPermissions(PERMS);
        // Once both results are 0 and the permissions are really granted, the annotated
        // continuation finishes the screen and reports init.
        check.onRequestPermissionsResult(17, PERMS, new int[] {0, 0});
        assertTrue(check.isFinishing());
        assertEquals(List.of(WDSdk.INIT_SUCCESS), codes);
    }

    @Test
    public void onRestartChecksAgain() throws Exception {
        ActivityController<CheckActivity> controller = initUntilCheckActivity();
        controller.pause().stop();
        app.grantPermissions(PERMS);
        // Granting while the screen is stopped and then restarting it shows that the permissions
        // are checked again on restart, with no request-result callback involved.
        controller.restart();
        assertTrue(controller.get().isFinishing());
        assertEquals(List.of(WDSdk.INIT_SUCCESS), codes);
    }
}
