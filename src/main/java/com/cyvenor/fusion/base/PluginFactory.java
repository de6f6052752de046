/*
 * Works as a process-wide singleton. initialize must run before the lookups, because until then
 * the settings map is empty and every plugin type reports unsupported. initialize parses the asset
 * once into the shared map, and loadParameters wraps that map in a MangoParameters. createPlugin
 * turns a type into a class name from the map, loads the class by reflection and creates an
 * instance. Every read and write of the map holds its lock, so a reader never sees it half-filled.
 */
package com.cyvenor.fusion.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.MangoParameters;
import com.cyvenor.fusion.common.AssetHelper;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads the SDK's settings file (assets/mango_fusion_parameters.properties, UTF-8 key=value lines)
 * and creates the plugins it names: key MGFUSION_PLUGIN_&lt;type&gt; holds the class of plugin type
 * &lt;type&gt; (1 user, 2 pay, 8 agreement). A plugin class takes its host Activity in its
 * constructor, or has a no-argument one.
 */
public class PluginFactory {
    private static final String TAG = PluginFactory.class.getSimpleName();

    private static final String SETTINGS_FILE = "mango_fusion_parameters.properties";
    private static final String PLUGIN_KEY_PREFIX = "MGFUSION_PLUGIN_";

    /**
     * Guarded by its own monitor in every method that reads or writes it.
     */
    private final HashMap<String, String> settings = new HashMap<String, String>();
    /**
     * compareAndSet flips it on the first call, so a second initialize returns at once even when
     * the first one could not read the file.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Loads the settings file once; a missing or unreadable file leaves the settings empty.
     */
    public void initialize(Context context) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        String text = AssetHelper.readAssetsFileContent(context, SETTINGS_FILE);
        if (text == null) {
            Log.e(TAG, "# >>> [F] fail to load " + SETTINGS_FILE);
            return;
        }
        Properties properties = new Properties();
        try {
            // An IOException is only printed, and the loop below then copies whatever the
            // Properties object holds.
            properties.load(new StringReader(text));
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (settings) {
            // Each key comes out only once, so a key repeated in the file keeps the last value
            // Properties read for it.
            for (String name : properties.stringPropertyNames()) {
                settings.put(name, properties.getProperty(name));
            }
        }
    }

    public MangoParameters loadParameters(Context context) {
        // The parameters are built under the settings lock from whatever initialize stored, so a
        // call made before initialize gets an empty map.
        synchronized (settings) {
            return new MangoParameters(settings);
        }
    }

    /**
     * The application's meta-data from the manifest; an empty Bundle when it has none.
     */
    public Bundle loadMetaData(Context context) {
        try {
            // The GET_META_DATA flag is what fills in metaData; without it the field would be
            // null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * True only when the settings name a class for the type and Class.forName can load it. For
     * example, MGFUSION_PLUGIN_2 naming a class that is present makes type 2 supported.
     */
    public boolean isPluginSupported(int type) {
        return findPluginClass(type) != null;
    }

    /**
     * Returns null when the type has no class or the class cannot be created.
     */
    public Object createPlugin(int type, Activity activity) {
        Class<?> cls = findPluginClass(type);
        if (cls == null) {
            Log.e(TAG, "# >>> [F] no plugin of type " + type);
            return null;
        }
        try {
            Constructor<?> constructor;
            // The Activity constructor is tried first. Only a NoSuchMethodException falls back to
            // the no-argument one; any other failure of the first attempt goes straight to the
            // outer catch.
            try {
                constructor = cls.getDeclaredConstructor(Activity.class);
                // setAccessible lets a non-public constructor be used as well.
                constructor.setAccessible(true);
                return constructor.newInstance(activity);
            } catch (NoSuchMethodException e) {
                constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
        } catch (Exception e) {
            Log.e(TAG, "# >>> [F] fail to create plugin " + cls.getName() + ": " + e);
            e.printStackTrace();
        }
        return null;
    }

    private Class<?> findPluginClass(int type) {
        String name;
        synchronized (settings) {
            name = settings.get(PLUGIN_KEY_PREFIX + type);
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // trim drops blanks around the value, such as a trailing space after the class name in
            // the file.
            return Class.forName(name.trim());
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "# >>> [F] plugin class not found: " + name);
        }
        return null;
    }

    private static class InstanceHolder {
        private static final PluginFactory INSTANCE = new PluginFactory();
    }
}
