/*
 * Walks the login screens and auto-login against the account server: first-start guest login,
 * switching to a password login, a wrong password, the branch AutoLogin takes on the cached login
 * type, and when the bind tips screen opens. Screens come from launchNext and their fields are
 * found by view tag. Each step waits with await until the game's callbacks add a new entry to
 * results.
 */
package com.fennerix.sdk.activity;

import static com.fennerix.proxy.framework.util.TestGame.await;
import static com.fennerix.proxy.framework.util.TestGame.launchNext;
import static com.fennerix.proxy.framework.util.TestGame.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.TestGame;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void autoLoginAsGuestThenAccountWithCachedPassword() throws Exception {
        TestGame game = new TestGame();
        AutoLoginLogic.CheckAndLogin(game.activity, game);
        AutoLoginActivity auto = launchNext(AutoLoginActivity.class);
        await(() -> game.login != null);
        // AutoLoginActivity finishes itself once the login has been delivered.
        assertTrue(auto.isFinishing());
        String uid = game.login.getUid();
        // Entry 0 is the init result, so the guest login lands at index 1.
        assertEquals("login " + uid, game.results.get(1));
        // A successful guest login records autoLogin as "YES" in the "data" preferences.
        assertEquals("YES", app.getSharedPreferences("data", 0).getString("autoLogin", null));

        AutoLoginLogic.SwitchAccount(game.activity, game);
        FirstLoginActivity screen = launchNext(FirstLoginActivity.class);
        TestGame.<EditText>view(screen, "wd_account").setText(game.login.getAccount());
        // The password cached under the guest's account after login must equal the one the server
        // issued, or the server's type 1 login refuses it.
        TestGame.<EditText>view(screen, "wd_password").setText(UserDateCacheUtil.getPasswordByUsername(app, game.login.getAccount()));
        view(screen, "wd_login").performClick();
        await(() -> game.results.size() == 3);
        assertEquals("login " + uid, game.results.get(2));
        assertTrue(screen.isFinishing());
        // A password login caches type "1", the server's login_type for username and password.
        assertEquals("1", UserDateCacheUtil.getLoginType(app));

        // With type 1 cached, auto-login again goes through AutoLoginActivity and yields the same
        // uid as the fourth entry.
        AutoLoginLogic.CheckAndLogin(game.activity, game);
        launchNext(AutoLoginActivity.class);
        await(() -> game.results.size() == 4);
        assertEquals("login " + uid, game.results.get(3));
    }

    @Test
    public void wrongPasswordReachesOnFailure() throws Exception {
        TestGame game = new TestGame();
        AutoLoginLogic.SwitchAccount(game.activity, game);
        FirstLoginActivity screen = launchNext(FirstLoginActivity.class);
        // "nobody" has no server account and no password is typed. The server answers code -1,
        // which reaches onFailure as "failure -1", and the server's message is toasted.
        TestGame.<EditText>view(screen, "wd_account").setText("nobody");
        view(screen, "wd_login").performClick();
        await(() -> game.results.contains("failure -1"));
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void autoLoginBranchesOnCachedType() throws Exception {
        TestGame game = new TestGame();
        AkListener.onLoginListener listener = (code, user) -> { };
        AutoLoginLogic.AutoLogin(app, listener);
        // Before any login is cached, this AutoLogin call leaves ProxyConfig holding some listener
        // other than this one and starts no screen.
        assertNotEquals(listener, ProxyConfig.getLoginListener());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Caching a Google user (type "6") makes AutoLogin open FirstLoginActivity; launchNext
        // fails the test if another screen, or none, starts.
        UserDateCacheUtil.saveLoginUser(app, "6", new UserData(new JSONObject("{uid:'7',passport:'g7'}")));
        AutoLoginLogic.AutoLogin(game.activity, listener);
        launchNext(FirstLoginActivity.class);
    }

    @Test
    public void bindTipsOpenOnceOnThirdGuestLogin() throws Exception {
        // Each round clears game.login so that loginAsGuest's await waits for the new login. Only
        // the third round opens BindOtherActivity, which is finished at once, and every round
        // checks that no further screen was started.
        TestGame game = new TestGame();
        for (int login = 1; login <= 4; login++) {
            game.login = null;
            game.loginAsGuest();
            if (login == 3)
                launchNext(BindOtherActivity.class).finish();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
