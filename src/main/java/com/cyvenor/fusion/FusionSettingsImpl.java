/*
 * Implements FusionSettings by reading most string and boolean settings from the Coordinator's
 * parameters, using an empty string or the given default when a name is absent. init initializes
 * the PluginFactory and loads the parameters and the meta-data Bundle, which the meta getters and
 * getApplicationListeners read. Dangerous permissions are parsed from the
 * mango_fusion_permissions.xml asset only on the first getPermissionNames call, guarded by an
 * atomic flag. The setters store the exit persuade, logging and pending values that the matching
 * getters return.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cyvenor.fusion.base.PluginFactory;
import com.cyvenor.fusion.common.AssetHelper;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.permission.DangerousPermission;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FusionSettingsImpl implements FusionSettings {
  private static final String logTag = FusionSettingsImpl.class.getSimpleName();

  private AtomicBoolean loggingEnabled = new AtomicBoolean(false);

  /**
   * exit persuade value, -1 until set.
   */
  private int exitPersuade = -1;

  /**
   * meta-data bundle
   */
  private Bundle metaData;

  /**
   * dangerous permissions map, keyed by permission name.
   */
  private Map<String, DangerousPermission> dangerousPermissions;

  /**
   * indicate whether the dangerous permissions have been loaded or not.
   */
  private AtomicBoolean permissionsLoaded = new AtomicBoolean(false);

  private MangoParameters parameters;

  private String pendingValue;

  /**
   * Returns defValue when the parameter is absent or null; otherwise Boolean.parseBoolean applies,
   * so any text but true (case-insensitive) gives false, e.g. "yes" gives false.
   */
  private boolean readConfigBoolean(final String name, final boolean defValue) {
    boolean value = defValue;

    if (Coordinator.getInstance().containsParameter(name)) {
      String text = Coordinator.getInstance().getParameter(name);
      if (text != null) {
        value = Boolean.parseBoolean(text);
      }
    }
    return value;
  }

  /**
   * Gives an empty string only when the name is absent; a present parameter is returned exactly as
   * stored, which may be null.
   */
  private String readConfig(String name) {
    String result = "";
    if (Coordinator.getInstance().containsParameter(name)) {
      result = Coordinator.getInstance().getParameter(name);
    }
    return result;
  }

  /**
   * Returns null when the asset cannot be read; on a parse or IO error it keeps the entries parsed
   * before the failure. Each permission element contributes name, cname as label, and group, and a
   * repeated name overwrites the earlier entry.
   */
  private Map<String, DangerousPermission> loadPermissions(Context context) {
    Map<String, DangerousPermission> result = null;
    String text = AssetHelper.readAssetsFileContent(context, "mango_fusion_permissions.xml");
    if (text == null) {
      Log.e(logTag, "# >>> [F] fail to load mango_fusion_permissions.xml");
    } else {
      XmlPullParser parser = Xml.newPullParser();
      result = new HashMap<String, DangerousPermission>();
      try {
        parser.setInput(new StringReader(text));
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
          switch (eventType) {
            case XmlPullParser.START_TAG:
              String name = parser.getName();
              if ("permission".equals(name)) {
                String permission =parser.getAttributeValue(null, "name");
                String label = parser.getAttributeValue(null, "cname");
                String group = parser.getAttributeValue(null, "group");
                result.put(permission, new DangerousPermission(permission, label, group));
                Log.d(logTag, "# >>> [F] load a dangerous permission: "
                    + permission + ", group:" + group);
              }
              break;
            default:
              break;
          }
          eventType = parser.next();
        }
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * Falls back to defValue before init has loaded the meta-data or when the key is missing.
   */
  public String getMetaString(final String name, final String defValue) {
    if (metaData != null) {
      return metaData.getString(name, defValue);
    }

    return defValue;
  }

  public void init(Application application, Context context) {
    PluginFactory.getInstance().initialize(context);
    parameters = PluginFactory.getInstance().loadParameters(context);
    metaData = PluginFactory.getInstance().loadMetaData(context);
  }

  /**
   * Maps listener names to false, taken from the comma-separated aggregate key and then the single
   * application key, skipping empty items and duplicates. For example "a,,b,a" plus "c" gives a, b
   * and c. metaData is dereferenced directly, so init has to run first.
   */
  public HashMap<String, Boolean> getApplicationListeners() {
    HashMap<String, Boolean> result = new HashMap<String, Boolean>();
    if (metaData.containsKey("com.cyvenor.fusion.application.aggregate")) {
      String listeners = metaData.getString("com.cyvenor.fusion.application.aggregate");
      String[] items = listeners.split(",");
      for (String item : items) {
        if (!TextUtils.isEmpty(item) && !result.containsKey(item)) {
          result.put(item, false);
          Log.i(logTag, "# >>> [F] add a new application listener: " + item);
        }
      }
    }

    if (metaData.containsKey("com.cyvenor.fusion.application")) {
      String listener = metaData.getString("com.cyvenor.fusion.application");
      if (!result.containsKey(listener)) {
        result.put(listener, false);
        Log.i(logTag, "# >>> [F] add a game application listener:" + listener);
      }
    }
    return result;
  }

  @Override
  public String getAppId() {
    return readConfig("MGFUSION_APPID");
  }

  @Override
  public String getAppKey() {
    return readConfig("MGFUSION_APPKEY");
  }

  @Override
  public String getConfigValue(String key) {
    return readConfig(key);
  }

  @Override
  public String getChannel() {
    return readConfig("MGFUSION_CHANNEL");
  }

  @Override
  public String getTokenUrl() {
    // Built from a fixed path through FusionApi rather than read from the parameters.
    return FusionApi.buildUrl("fusion/sdk/user/getToken");
  }

  @Override
  public boolean shouldApplyPermission() {
    // Defaults to false when MGFUSION_APPLY_PERMISSION is absent.
    return readConfigBoolean("MGFUSION_APPLY_PERMISSION", false);
  }

  @Override
  public List<String> getPermissionNames(Context context) {
    // compareAndSet lets only the first call parse the asset; later calls reuse the stored map,
    // even when loading returned null.
    if (permissionsLoaded.compareAndSet(false, true)) {
      dangerousPermissions = loadPermissions(context);
    }

    List<String> result = new ArrayList<String>();
    // the permission file may have failed to load
    if (dangerousPermissions != null) {
      Collection<DangerousPermission> permissions = dangerousPermissions.values();
      // Names come out in HashMap iteration order, not the order of the file.
      for (DangerousPermission permission : permissions) {
        result.add(permission.getName());
      }
    }

    return result;
  }

  @Override
  public void setExitPersuade(int exitPersuade) {
    this.exitPersuade = exitPersuade;
  }

  @Override
  public void setLoggingEnabled(boolean loggingEnabled) {
    this.loggingEnabled.set(loggingEnabled);
  }

  @Override
  public void setPendingValue(String value) {
    pendingValue = value;
  }

  public String getUrl() {
    return readConfig("MGFUSION_URL");
  }

  public boolean getMetaBoolean(final String name, final boolean defValue) {
    if (metaData != null) {
      return metaData.getBoolean(name, defValue);
    }

    return defValue;
  }

  public boolean isLoggingEnabled() {
    return loggingEnabled.get();
  }

  public int getExitPersuade() {
    return exitPersuade;
  }

  public String getPendingValue() {
    return pendingValue;
  }

  public MangoParameters getParameters() {
    return parameters;
  }
}
