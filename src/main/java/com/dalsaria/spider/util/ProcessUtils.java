/*
 * Finds the running process's name by matching its pid against the ActivityManager's process list.
 * It returns an empty string when nothing matches or any step throws.
 */
package com.dalsaria.spider.util;

import android.app.ActivityManager;
import android.content.Context;

public final class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        String name = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                // The loop does not stop at a match, so a later entry with the same pid would
                // overwrite an earlier one.
                if (appProcess.pid == pid) {
                    name = appProcess.processName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return name;
    }
}
