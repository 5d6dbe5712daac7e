/*
 * Decides whether this is the main process: it finds the current pid among the running processes
 * and compares that process's name with the package name.
 */
package com.milavan.android.zpb;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    public static boolean isMainProcess(Context context){

        String processName = getCurrentProcessName(context);
        // A null name counts as the main process, so main-process work still runs when the lookup
        // fails.
        return processName == null || processName.equalsIgnoreCase(context.getPackageName());
    }

    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
