/*
 * Keeps one modal progress dialog in a static field shared by every screen. Only hideProgressBar
 * can close it, because the dialog cannot be cancelled by the user.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** One progress dialog at a time: showing a new one closes the last. */
public class ProgressBarUtil {
    private static Dialog mDialog;

    public static void showProgressBar(Activity activity) {
        // Closing the previous dialog first means two calls in a row still leave only one dialog
        // open.
        hideProgressBar(activity);
        mDialog = new Dialog(activity);
        mDialog.setCancelable(false);
        mDialog.setContentView(new ProgressBar(activity));
        mDialog.show();
    }

    public static void hideProgressBar(Context context) {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field makes a second hide do nothing.
            mDialog = null;
        }
    }
}
