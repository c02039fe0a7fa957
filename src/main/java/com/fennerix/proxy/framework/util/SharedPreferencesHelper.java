/*
 * Reads and writes string values in a named SharedPreferences file through one shared, lazily
 * created instance.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;

/** String values kept in a named SharedPreferences file. */
public class SharedPreferencesHelper {
    private static SharedPreferencesHelper instance;

    public static SharedPreferencesHelper getInstance() {
        if (instance == null)
            instance = new SharedPreferencesHelper();
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
        // Returns defValue when the key has never been written.
        return context.getSharedPreferences(file, mode).getString(key, defValue);
    }

    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a get right
        // after a set already sees the new value.
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }
}
