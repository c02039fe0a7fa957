/*
 * Converts density-independent pixels to whole pixels for the current screen.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;

public class CommonUtils {
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5, which becomes 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
