/*
 * Read-only string settings held in a private copy of the given map.
 */
package com.cyvenor.fusion;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's key/value settings, as PluginFactory.loadParameters reads them from the settings
 * file. A missing key reads as null.
 */
@KeepIt
public class MangoParameters {
    private final HashMap<String, String> values = new HashMap<String, String>();

    public MangoParameters(Map<String, String> values) {
        if (values != null) {
            // Entries are copied, so later changes to the caller's map don't show here; a null map
            // gives empty settings.
            this.values.putAll(values);
        }
    }

    @KeepIt
    public String get(String key) {
        return values.get(key);
    }

    @KeepIt
    public boolean contains(String key) {
        return values.containsKey(key);
    }
}
