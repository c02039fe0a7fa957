/*
 * Writes a debug-level message to the Android log under the given tag.
 */
package com.fennerix.util.base;

import android.util.Log;

public class WDLogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
