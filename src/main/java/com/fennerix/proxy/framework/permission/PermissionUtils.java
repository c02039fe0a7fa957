/*
 * Checks and requests runtime permissions on an activity, showing a toast with the rationale when
 * the platform says it should be shown.
 */
package com.fennerix.proxy.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.fennerix.proxy.framework.util.ToastUtil;

public class PermissionUtils {
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            // Returns at the first permission not granted; an empty list counts as all granted.
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /** Asks for the permissions; the rationale is shown first when the user refused them before. */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        for (String perm : perms) {
            // The toast is shown at most once per call, even when several permissions need a
            // rationale.
            if (activity.shouldShowRequestPermissionRationale(perm)) {
                ToastUtil.showToast(activity, rationale);
                break;
            }
        }
        // The request is sent every time, whether or not a rationale was shown.
        activity.requestPermissions(perms, requestCode);
    }
}
