/*
 * Reports whether a Context can still be used: null is dead, the application context is always
 * alive, an Activity is alive until it is finishing or destroyed, and any other context counts as
 * dead.
 */
package com.dalsaria.spider.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public final class ContextUtils {

    public static boolean isValid(final Context context) {
        if (context == null) {
            return false;
        }
        if (context == context.getApplicationContext()) {
            return true;
        }
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
            }
            return !((Activity) context).isFinishing();
        }
        else {
            return false;
        }
    }
}
