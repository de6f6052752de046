/*
 * Declares settings for app credentials, config values, token URL and permission names, plus
 * setters for exit, logging and pending values.
 */
package com.cyvenor.fusion;

import android.content.Context;

import java.util.List;

public interface FusionSettings {
  String getAppId();
  String getAppKey();
  String getConfigValue(String key);
  String getChannel();
  String getTokenUrl();
  boolean shouldApplyPermission();
  void setExitPersuade(int exitPersuade);
  void setLoggingEnabled(boolean loggingEnabled);
  void setPendingValue(String value);
  List<String> getPermissionNames(Context context);
}
