/*
 * Tells whether a package is installed on the device, through SpiderManager's application context.
 */
package com.dalsaria.spider.util;

import android.content.pm.PackageManager;

import com.dalsaria.spider.manager.SpiderManager;

public final class AppChecker {

    public static boolean isInstalled(String packageName) {
        try {
            SpiderManager.getInstance().getApplicationContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
