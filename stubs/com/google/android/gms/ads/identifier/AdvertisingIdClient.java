// Stand-in for Google Play services' advertising id client (not served): no ad service runs here,
// so the lookup fails unless a test sets an id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    private static volatile String testId;

    public static void setTestId(String id) {
        testId = id;
    }

    /**
     * No thread check here. The real client throws IllegalStateException when called on the main
     * thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (testId == null)
            throw new IOException("advertising id service not available");
        return new Info(testId);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
