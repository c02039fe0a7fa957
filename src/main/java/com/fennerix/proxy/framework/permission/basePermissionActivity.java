/*
 * Lets subclasses name, through the annotation, which method should run once a permission request
 * has been granted. The grant result is received here, every answer is checked, and then the
 * subclass's annotated methods are found by reflection and run.
 */
package com.fennerix.proxy.framework.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Activity that, once every permission of a request is granted, runs its methods annotated with
 * AfterPermissionGranted of that request code.
 */
public class basePermissionActivity extends Activity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single permission that is not granted stops the whole callback. For example, {0,
        // PERMISSION_DENIED} runs nothing and {0, 0} runs the annotated methods.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return;
        }
        // getMethods only sees public methods, including inherited ones, so an annotated method
        // has to be public to be found.
        for (Method method : getClass().getMethods()) {
            AfterPermissionGranted granted = method.getAnnotation(AfterPermissionGranted.class);
            if (granted != null && granted.value() == requestCode) {
                try {
                    // The method is invoked with no arguments. A method that takes parameters, or
                    // that throws, is logged and skipped, and the loop carries on with the others.
                    method.invoke(this);
                } catch (Exception e) {
                    Log.e("wd", "AfterPermissionGranted " + method.getName(), e);
                }
            }
        }
    }
}
