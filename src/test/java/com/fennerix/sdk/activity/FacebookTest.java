/*
 * Drives Facebook login and bind through AutoLoginLogic against the account server that TestGame
 * starts, with the current AccessToken deciding whether a Facebook account is signed in. Each test
 * builds a fresh TestGame and uses await, which runs the main looper, until the game's callbacks
 * report. It then checks the cached login type, the bind flag and ProxyConfig's bind mode.
 */
package com.fennerix.sdk.activity;

import static com.fennerix.proxy.framework.util.TestGame.await;
import static org.junit.Assert.*;

import com.facebook.AccessToken;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.TestGame;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @Test
    public void facebookLoginThenCachedLoginByServer() throws Exception {
        TestGame game = new TestGame();
        // A user id built from the game's hash code gives a new TestGame a Facebook user the
        // server most likely hasn't seen, so the first login creates an account.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "app-1", "fb-" + game.hashCode()));
        AutoLoginLogic.FBGameLogin(game.activity, game);
        await(() -> game.login != null);
        String uid = game.login.getUid();
        // A Facebook login caches type "2", the same login_type the server reads as a Facebook
        // partner uid.
        assertEquals("2", UserDateCacheUtil.getLoginType(game.activity));

        // Facebook no longer signed in: only the cached fb_partner_uid and fb_uid can log in.
        AccessToken.setCurrentAccessToken(null);
        AutoLoginLogic.FBGameLogin(game.activity, game);
        // Entry 0 is the init result and entry 1 the first login. A third entry that is a login
        // for the same uid shows that the cached ids alone logged in.
        await(() -> game.results.size() == 3);
        assertEquals("login " + uid, game.results.get(2));
    }

    @Test
    public void facebookFailureHidesProgressAndToasts() throws Exception {
        TestGame game = new TestGame();
        // TestGame clears the current access token, so this Facebook login fails.
        AutoLoginLogic.FBGameLogin(game.activity, game);
        // The dialog is checked before await runs the main looper, while the Facebook answer is
        // still pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !AutoLoginLogic.facebookLogging);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindModeBindsTheGuestOrReports17() throws Exception {
        TestGame game = new TestGame();
        game.loginAsGuest();
        assertFalse(UserDateCacheUtil.isBind(game.activity));

        AccessToken.setCurrentAccessToken(new AccessToken("token-2", "app-1", "fb-" + game.hashCode()));
        ProxyConfig.setBindMode(true);
        AutoLoginLogic.FBGameBind(game.activity, game);
        // Result 16 reports the bind, and its JSON carries the guest's uid and account.
        await(() -> game.results.contains("result 16"));
        assertEquals(game.login.getUid(), game.result.getString("uid"));
        assertEquals(game.login.getAccount(), game.result.getString("account"));
        assertTrue(UserDateCacheUtil.isBind(game.activity));
        assertFalse(ProxyConfig.isBindMode());

        // A cached user with uid "unknown" has no account on the server, so the next bind fails
        // and reports 17. Bind mode is cleared on this failure too.
        UserDateCacheUtil.saveLoginUser(game.activity, "0", new UserData(new JSONObject("{uid:'unknown'}")));
        ProxyConfig.setBindMode(true);
        AutoLoginLogic.FBGameBind(game.activity, game);
        await(() -> game.results.contains("result 17"));
        assertFalse(ProxyConfig.isBindMode());
    }
}
