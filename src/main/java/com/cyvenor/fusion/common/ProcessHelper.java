/*
 * Finds the current process name and classifies it as the main process, whose name equals the
 * package name, or the restart process, whose name ends with ":fusion.restart". The name comes
 * from Application.getProcessName on P and above, and otherwise from the first line of
 * /proc/<pid>/cmdline. The two-argument overloads test a name supplied by the caller and fall back
 * to looking up the current process when that name is empty. Checks that throw are caught and
 * logged; the main check then defaults to true and the restart check to false. The kill helpers
 * end the current process.
 */
package com.cyvenor.fusion.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessHelper {

    private static final String TAG = ProcessHelper.class.getSimpleName();

    /**
     * cmdline holds NUL-separated arguments and no newline, so readLine returns all of it. trim
     * then strips the trailing NUL characters, because it removes every char at or below U+0020.
     * Any failure returns null, and the reader is closed in finally on both paths.
     */
    private static String readProcessCmdline(int pid) {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String getProcessName(Context context) {
        String processName = null;
        int pid = android.os.Process.myPid();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = readProcessCmdline(pid);
            // An empty name becomes null, so callers only need to check for null.
            if (TextUtils.isEmpty(processName)) {
                processName = null;
            }
        }
        return processName;
    }

    /**
     * Get processName
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcessName = null;
        try {
            currentProcessName = getProcessName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }

    /**
     * Check the main process
     */
    public static boolean isMainProcess(Context context) {
        boolean isMainProcess = true;
        try {
            String processName = getCurrentProcessName(context);
            String packageName = context.getPackageName();
            // A null name makes equals return false, so a failed lookup counts as not main. Only
            // an exception keeps the default of true.
            isMainProcess = packageName.equals(processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMainProcess;
    }

    /**
     * Check the main process
     */
    public static boolean isMainProcess(Context context, String processName) {
        boolean isMainProcess = true;
        try {
            if (!TextUtils.isEmpty(processName)) {
                String packageName = context.getPackageName();
                isMainProcess = packageName.equals(processName);
            } else {
                isMainProcess = isMainProcess(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMainProcess;
    }

    /**
     * Check the restart process
     */
    public static boolean isRestartProcess(Context context) {
        boolean isRestartProcess = false;
        try {
            String processName = getCurrentProcessName(context);
            // Both a null name and a failed lookup leave the result false.
            if (processName != null && processName.endsWith(":fusion.restart")) {
                isRestartProcess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRestartProcess;
    }

    /**
     * Check the restart process
     */
    public static boolean isRestartProcess(Context context, String processName) {
        boolean isRestartProcess = false;
        try {
            if (!TextUtils.isEmpty(processName)) {
                isRestartProcess = processName.endsWith(":fusion.restart");
            } else {
                isRestartProcess = isRestartProcess(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRestartProcess;
    }

    /**
     * Kill the other running app processes, then the current one
     */
    public static void killAppProcesses() {
        try {
            ActivityManager am = (ActivityManager) ContextProvider.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and above, kills every listed app process except the current one.
                // Android only lets killProcess end processes that share the caller's uid.
                for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                    if (processInfo.pid != android.os.Process.myPid()) {
                        android.os.Process.killProcess(processInfo.pid);
                    }
                }
            }

            Log.i(TAG, "# >>> [C] kill process");
            // The current process is killed last so that the loop above can finish, and
            // System.exit follows as a second way to end the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void killAppProcesses(Activity activity) {
        // Starting the home screen first takes the user out of the app's task before the process
        // dies. An activity that is null or already finishing skips this step, and the process is
        // killed either way.
        if (activity != null && !activity.isFinishing()) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(home);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
