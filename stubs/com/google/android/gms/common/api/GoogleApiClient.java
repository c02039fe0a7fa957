// Stand-in for Google Play services' API client (not served): keeps a connected flag and calls its
// connection callbacks; an auto-managed client connects when built.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Calls onConnected at once on the caller's thread with a null bundle, unlike the real client,
     * which connects asynchronously.
     */
    public void connect() {
        if (!connected) {
            connected = true;
            for (ConnectionCallbacks callback : callbacks)
                callback.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(Activity activity) {
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();
        private boolean autoManage;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(String api, GoogleSignInOptions options) {
            return this;
        }

        /**
         * Connects an auto-managed client at build, whereas the real one connects when the
         * activity starts.
         */
        public GoogleApiClient build() {
            if (autoManage)
                client.connect();
            return client;
        }
    }
}
