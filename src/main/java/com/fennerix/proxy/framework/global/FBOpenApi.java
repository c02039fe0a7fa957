/*
 * A single shared instance wraps the Facebook SDK for login and for the business-id lookup.
 * Results are turned into a result code plus text and handed to the FacebookInterface listeners.
 * initSdk must run before FBlogin, because FBlogin starts the login from the activity stored
 * there.
 */
package com.fennerix.proxy.framework.global;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/** Facebook login and business id, answered as the JSON text and codes that AutoLoginLogic reads. */
public class FBOpenApi {
    private static FBOpenApi instance;
    private Activity mActivity;

    public static FBOpenApi getInstance() {
        // The instance is created lazily on first use and then shared by every caller.
        if (instance == null)
            instance = new FBOpenApi();
        return instance;
    }

    public void initSdk(Activity activity) {
        mActivity = activity;
    }

    /** Logs in with the comma-separated read permissions: 1 and appID/userID/tokenString, else ErrorCode. */
    public void FBlogin(String permissions, final FacebookInterface.OnFacebookLoginListener listener) {
        // The callback is registered before the login starts, so the answer to this login reaches
        // this listener.
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                JSONObject js = new JSONObject();
                try {
                    js.put("appID", token.getApplicationId());
                    js.put("userID", token.getUserId());
                    js.put("tokenString", token.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success the code is 1 and the info is a JSON object with appID, userID and
                // tokenString. A failure to build the JSON is only printed, so the object may have
                // fewer keys.
                listener.onFacebookLoginFinished(1, js.toString());
            }

            @Override
            public void onCancel() {
                listener.onFacebookLoginFinished(0, "{\"ErrorCode\":\"cancel\"}");
            }

            @Override
            public void onError(FacebookException error) {
                // JSONObject.quote escapes the error message, so quotes in it keep the ErrorCode
                // text valid JSON.
                listener.onFacebookLoginFinished(-1, "{\"ErrorCode\":" + JSONObject.quote(error.getMessage()) + "}");
            }
        });
        // The permissions are split on commas only, so "public_profile,email" becomes two entries.
        // Spaces are not trimmed: "a, b" yields " b".
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList(permissions.split(",")));
    }

    /** The business id of the signed-in Facebook user: 1 and the first id, else -1. */
    public void FBAccountBusinessId(final FacebookInterface.OnFacebookBusinessIdListener listener) {
        GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "me/ids_for_business", response -> {
            JSONObject js = response.getJSONObject();
            // js is null when the Graph response carries no JSON body, and this falls through to
            // the -1 answer. An empty data array also gives -1 with an empty id.
            JSONArray data = js == null ? null : js.optJSONArray("data");
            if (data != null && data.length() > 0)
                listener.onFacebookBusinessFinished(1, data.optJSONObject(0).optString("id"));
            else
                listener.onFacebookBusinessFinished(-1, "");
        }).executeAsync();
    }
}
