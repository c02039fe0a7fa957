/*
 * Activity that checks the external storage read and write permissions when it is created and on
 * each restart; once both are held it closes, sets the static flag and continues SDK
 * initialization with the main activity, and otherwise it clears the flag and requests them.
 */
package com.fennerix.proxy.framework.check;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;

import com.fennerix.proxy.framework.permission.AfterPermissionGranted;
import com.fennerix.proxy.framework.permission.PermissionUtils;
import com.fennerix.proxy.framework.permission.basePermissionActivity;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

public class CheckActivity  extends basePermissionActivity {
    private static final String TAG = CheckActivity.class.getCanonicalName();
    private static final  int    REQUEST_SDK_PERMISSION = 17;
    /**
     * Static, so shared across instances; true only after a check has found both permissions held.
     */
    public static boolean isCheckPermission = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckPermissions();
    }
    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
        // Re-runs the check after the stopped activity returns, since the permission state may
        // have changed meanwhile.
        CheckPermissions();
    }
    @AfterPermissionGranted(REQUEST_SDK_PERMISSION)
    public void CheckPermissions() {
        String rationale =
                "need permission";
        String[] perms =
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        if (PermissionUtils.hasPermissions(this, perms)) {
            Log.d(TAG, " REQUEST_SDK_PERMISSION granted.");
            // finish() only schedules closing, so the lines below still run in this call.
            finish();
            isCheckPermission = true;
            WDSdk.ContinueInit(ResourcesUtil.getMainActivity());
        } else {
            isCheckPermission = false;
            // Uses the same request code as the annotation on this method.
            PermissionUtils.requestPermissions(this,  rationale ,REQUEST_SDK_PERMISSION, perms);
        }
    }
}
