/*
 * Restarts the app across two processes. restartApp runs in the app's process, puts its own pid
 * into the intent and starts this activity. onCreate then kills that pid, starts the launcher
 * activity in a cleared new task and finishes. The pid extra is the only state carried between the
 * two processes.
 */
package com.cyvenor.fusion.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Relaunches the app. It runs in its own process ":fusion.restart" (declared so in the manifest),
 * which MangoApplicationImpl leaves uninitialised: it ends the app's old process, starts the app's
 * launcher activity in a new one, and then ends its own process.
 */
public class RestartActivity extends Activity {

    private static final String tag = RestartActivity.class.getSimpleName();

    private static final String EXTRA_MAIN_PID = "mango_fusion_restart_main_pid";

    /**
     * Called in the app's process: hands its pid to the restart process, which ends it.
     */
    @KeepIt
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, RestartActivity.class);
        // The context may be an Application or a Service, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MAIN_PID, Process.myPid());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The old process is ended first, so the launcher activity starts in a fresh process. When
        // both run in one process (no separate restart process), nothing is ended here.
        int mainPid = getIntent().getIntExtra(EXTRA_MAIN_PID, -1);
        // A missing extra reads as -1 and fails the first test, so such an intent ends no process.
        if (mainPid > 0 && mainPid != Process.myPid()) {
            Log.i(tag, "# >>> [F] restart: end process " + mainPid);
            Process.killProcess(mainPid);
        }

        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launch);
        } else {
            Log.e(tag, "# >>> [F] restart: no launch activity in " + getPackageName());
        }

        finish();
        // The self-kill comes after finish and after the launch, and only in the restart process,
        // so run anywhere else this activity just finishes.
        if (ProcessHelper.isRestartProcess(this)) {
            Process.killProcess(Process.myPid());
        }
    }
}
