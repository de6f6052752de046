/*
 * Reads a string entry from the app's manifest meta-data through ContextProvider's PackageManager
 * and, when the value contains "MG_", keeps only the text after its first underscore. A missing
 * PackageManager, package, key or meta-data bundle all produce an empty string rather than null.
 */
package com.cyvenor.fusion.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class ApkUtil {

    public static @NonNull String getMetaData(@NonNull String key) {
        String channel = "";

        try {
            PackageManager pm = ContextProvider.getPackageManager();
            if (pm == null) return channel;
            String pkgName = ContextProvider.getPackageName();
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                channel = ai.metaData.getString(key);
                if (!StringUtils.isEmpty(channel)) {
                    // The cut is at the first underscore anywhere in the value: "MG_abc" gives
                    // "abc" and "X_MG_abc" gives "MG_abc". A value whose first underscore is its
                    // last character, such as "MG_", is left unchanged because of the length
                    // check.
                    if (channel.contains("MG_")) {
                        int startIndex = channel.indexOf("_");
                        if (startIndex < channel.length() - 1) {
                            channel = channel.substring(startIndex + 1);
                        }
                    }
                }
                // Bundle.getString returns null when the key is absent or holds a non-string
                // value, and this reset keeps the @NonNull return contract.
                if (channel == null) {
                    channel = "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channel;
    }
}
