package com.fennerix.util.base;

import android.app.Activity;
import android.content.Context;

import com.fennerix.proxy.openapi.WDSdk;

public class ResourcesUtil {
    /** The game's activity that was handed to WDSdk.init. */
    public static Activity getMainActivity() {
        // Null before WDSdk.init.
        return WDSdk.getInstance().getActivity();
    }

    /** A string resource of the app looked up by its name. */
    public static String getStringFormResouse(Context context, String name) {
        // getIdentifier gives 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
