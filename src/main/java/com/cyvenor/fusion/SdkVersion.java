/*
 * Reports the fixed SDK version string and derives an integer code from it.
 */
package com.cyvenor.fusion;

import java.util.Locale;

public class SdkVersion {
  public static String getSdkVersion() {
    return "4.1.0";
  }

  public static int getVersionCode() {
    int versionCode = 1000;
    try {
      String[] parts = getSdkVersion().split("\\.");
      // Major, two-digit minor and patch are joined: 4.1.0 gives "4010", i.e. 4010; a non-numeric
      // part leaves 1000.
      String code = String.format(Locale.US, "%d%02d%d" ,
          Integer.parseInt(parts[0]),
          Integer.parseInt(parts[1]),
          Integer.parseInt(parts[2]));
      versionCode = Integer.parseInt(code);
    } catch (NumberFormatException e) {
      /* ignore it */
    }
    return versionCode;
  }
}
