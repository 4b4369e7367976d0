/*
 * Shows a short toast, reusing one Toast so that a new message replaces the previous text instead
 * of stacking.
 */
package com.dalsaria.spider.util;

import android.widget.Toast;

import com.dalsaria.spider.manager.SpiderManager;

public final class LogUtils {

    private static Toast toast;

    public static void showToast(final String str) {
        if (toast == null) {
            toast = Toast.makeText(SpiderManager.getInstance().getApplicationContext(), str, Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }
}
