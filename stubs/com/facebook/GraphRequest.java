// Stand-in for the Facebook SDK's Graph request (the SDK is not served whole): answers
// me/ids_for_business for a signed-in token with one business id derived from the user, on the
// main thread; anything else is an error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

public class GraphRequest {
    private final AccessToken token;
    private final String path;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private GraphRequest(AccessToken token, String path, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
        return new GraphRequest(token, graphPath, callback);
    }

    public void executeAsync() {
        JSONObject json = null;
        // Built without any network call. The SDK sends the path to the Graph API.
        if (token != null && path.equals("me/ids_for_business")) {
            JSONObject id = new JSONObject(Collections.singletonMap("id", "biz_" + token.getUserId()));
            json = new JSONObject(Collections.singletonMap("data", new JSONArray(Collections.singletonList(id))));
        }
        final GraphResponse response = new GraphResponse(json);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
