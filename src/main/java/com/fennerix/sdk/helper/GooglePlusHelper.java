/*
 * Runs Google sign-in for an AppCompatActivity through static state shared by every method: the
 * activity, one GoogleApiClient and the client ID read from ProxyConfig. initGooglePlus builds the
 * client, can sign out first, and launches the sign-in screen. The activity must then hand the
 * returned Intent to handleSignInResult. On success, that method sends the account's ID token to
 * AKHttpUtil, either as a third-party login or as a bind request. initGooglePlusOnstart and
 * initGooglePlusOnstop connect and disconnect the client around the activity's start and stop.
 */
package com.fennerix.sdk.helper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.ProgressBarUtil;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;

import java.util.TreeMap;

public class GooglePlusHelper {
    private static String mClientId = "";
    /**
     * Replaced on every initGooglePlus call, while mGoogleApiClient keeps the activity it was
     * first built with.
     */
    private static AppCompatActivity mActivity;
    private static GoogleApiClient mGoogleApiClient;

    /**
     * Set through setIsSignOut and used up by the next initGooglePlus call, which resets it to
     * false.
     */
    private static boolean isSignOut = false;

    /**
     * Request code for the sign-in activity; its result comes back to mActivity's onActivityResult
     * under this value.
     */
    private static int RC_SIGN_IN = 10001;

    /**
     * Each call saves the activity and client ID, optionally signs out, and always launches a new
     * sign-in screen.
     */
    public static void initGooglePlus(AppCompatActivity context) {
        mActivity = context;
        mClientId = ProxyConfig.getGooglePlusId();

        // The client is built only once; later calls reuse it even after initGooglePlusOnstop,
        // which disconnects it but never clears the field.
        if (mGoogleApiClient == null) {
            // The ID token requested with mClientId is what handleSignInResult later forwards to
            // the server.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(mClientId)
                    .requestEmail()
                    .requestId()
                    .build();

            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .enableAutoManage(mActivity, new MyGoogleConnectionFailedListeners())
                    .addConnectionCallbacks(new MyGoogleConnectionCallbacks())
                    .addOnConnectionFailedListener(new MyGoogleConnectionFailedListeners())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        Log.i("wd", "google初始化完毕");
        // googleSignOut acts only if the client is already connected; either way the flag is
        // cleared so the sign-out is tried once.
        if (isSignOut) {
            googleSignOut();
            isSignOut = false;
        }
        googleLogin();
    }

    private static void googleLogin() {

        Log.i("wd", "googleLogin 开始");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private static void googleSignOut() {
        // Without this guard, signOut would be called on a client that is not connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }

    public static void setIsSignOut(boolean b) {
        isSignOut = b;
    }

    public static void initGooglePlusOnstart() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    public static void initGooglePlusOnstop() {
        // Stops auto-management before disconnecting. Also used by handleSignInResult to tear the
        // client down after a failed sign-in.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(mActivity);
            mGoogleApiClient.disconnect();
        }
    }

    private static class MyGoogleConnectionFailedListeners implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.i("wd", "google登录-->onConnectionFailed,connectionResult==" + connectionResult);
        }
    }

    private static class MyGoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Log.i("wd", "google登录-->onConnected,bundle==" + bundle);
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.i("wd", "google登录-->onConnectionSuspended,i==" + i);
        }
    }

    public static void handleSignInResult(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        Log.i("wd", "handleSignInResult:" + (result != null && result.isSuccess()));
        // A failed or cancelled sign-in, or one with no result data, disconnects the client and
        // shows tip -1008; no request is sent.
        if (result != null && result.isSuccess()) {
            ProgressBarUtil.showProgressBar(mActivity);//loading...


                GoogleSignInAccount acct = result.getSignInAccount();
            Log.i("wd", "google登录成功 = " + acct);

            if (acct != null) {
                // TreeMap keeps the request parameters sorted by key.
                TreeMap<String, Object> pMap = new TreeMap<>();


                // Login mode sends login_type 6 with the token. Bind mode adds the cached
                // last-login uid, username and account type with binding_type 4, so the Google
                // account is tied to the user already logged in.
                if (!ProxyConfig.isBindMode()) {
                    pMap.put("login_type", "6");
                    pMap.put("client_id", mClientId);
                    pMap.put("IdToken", acct.getIdToken());
                    AKHttpUtil.ThirdLogin(mActivity, pMap);
                } else {
                    String UserId = UserDateCacheUtil.getLastLoginUserId(mActivity);
                    String User = UserDateCacheUtil.getLastLoginUser(mActivity);
                    String account_type = UserDateCacheUtil.getLoginTypeStr(mActivity);
                    pMap.put("uid", UserId);
                    pMap.put("username", User);
                    pMap.put("binding_type", "4");
                    pMap.put("account_type", account_type);
                    pMap.put("client_id", mClientId);
                    pMap.put("IdToken", acct.getIdToken());

                    AKHttpUtil.BindV2(mActivity, pMap);
                }
            }
        } else {
            initGooglePlusOnstop();
            AKHttpUtil.showTips(-1008);
            Log.i("wd", "google 登录失败:" + (result == null ? null : result.getStatus()));
        }
    }
}
