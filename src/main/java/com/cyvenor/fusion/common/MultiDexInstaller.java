/*
 * Installs a MultiDex library, if one is on the classpath, for the given base context. install
 * first checks the SupportChecker gate. Below Lollipop it also skips isolated processes and
 * processes whose manifest meta-data sets "<processName>.ignore_multidex" to true. Otherwise it
 * reflectively calls the static install(Context) of the AndroidX class, falling back to the
 * support-library class. On Lollipop and later the installation call is always made once the gate
 * passes.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MultiDexInstaller {

    private static final String tag = MultiDexInstaller.class.getName();

    private static void installMultiDexLibrary(Context base) {
        final List<String> clsNames = new ArrayList<String>();

        /* support androidx multidex */
        clsNames.add("androidx.multidex.MultiDex");
        /* support android multidex */
        clsNames.add("android.support.multidex.MultiDex");

        // Class names are tried in list order, and the loop stops after the first successful
        // invoke. Any exception, such as a missing class, a missing method or install itself
        // throwing, moves on to the next name. If both names fail, nothing happens and install
        // still logs completion.
        for (int index = 0; index < clsNames.size(); ++index) {
            try {
                String clsName = clsNames.get(index);
                Class<?> cls = Class.forName(clsName);
                Method mtd = cls.getMethod("install", Context.class);

                mtd.invoke(null, base);

                break;
            }
            catch (Exception ex) {
                continue;
            }
        }
    }

    private static boolean isMultiDexNeeded(Context base) {
        try {
            // Process.isIsolated is fetched reflectively. If the lookup or call fails, the process
            // is treated as not isolated. An isolated process returns false immediately, so no
            // installation happens there.
            Object ret = android.os.Process.class.getMethod("isIsolated").invoke(null);
            if (ret != null && (ret instanceof Boolean)) {
                if (((Boolean) ret).booleanValue()) {
                    return false;
                }
            }
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
            // Ignore.
        }

        boolean multiDexLibraryDisabled;

        // The meta-data key is built from the process name: a process named app:remote looks up
        // app:remote.ignore_multidex. A null process name, missing meta-data or an unknown package
        // all count as not disabled.
        String processName = ProcessHelper.getCurrentProcessName(base);

        if (processName != null) {
            PackageManager pm = base.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
                String ignoreMDK = processName + ".ignore_multidex";
                if (ai != null && ai.metaData != null) {
                    multiDexLibraryDisabled = ai.metaData.getBoolean(ignoreMDK, false);
                }
                else {
                    multiDexLibraryDisabled = false;
                }
            }
            catch(PackageManager.NameNotFoundException ex) {
                multiDexLibraryDisabled = false;
            }
        }
        else {
            multiDexLibraryDisabled = false;
        }

        return !multiDexLibraryDisabled;
    }

    @KeepIt
    public static void install(final Context base) {

        boolean enabled = SupportChecker.isSupported();
        if (!enabled) {
            /* skip installation since gate is disabled */
            return;
        }

        // Because of &&, isMultiDexNeeded runs only below Lollipop; on newer versions
        // installMultiDexLibrary always runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !isMultiDexNeeded(base)) {
            Log.i(tag, "Skipping multidex installation: not needed for process.");
        }
        else {
            installMultiDexLibrary(base);
            Log.i(tag, "Completed multidex installation.");
        }
    }

}
