/*
 * Wraps the agreement plugin that PluginFactory creates for IPluginAgreement.PLUGIN_TYPE and keeps
 * at most one instance per manager. init creates the plugin once and passes the settings to it.
 * showDialog forwards to the plugin, and when no plugin exists it reports agreement at once so the
 * caller can continue without a dialog. destroy lets the plugin drop its references.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.util.Log;

import com.cyvenor.fusion.FusionSettings;
import com.cyvenor.fusion.base.PluginFactory;

/**
 * Plugin Agreement
 */

public class AgreementPluginManager {
    private static final String TAG = AgreementPluginManager.class.getSimpleName();

    private IPluginAgreement plugin;

    /**
     * Static check that only asks the factory whether this plugin type is available, without
     * creating one.
     */
    public static boolean isSupported() {
        boolean supported = PluginFactory.getInstance().isPluginSupported(IPluginAgreement.PLUGIN_TYPE);
        Log.i(TAG, "# >>> [F] isSupport " + IPluginAgreement.PLUGIN_TYPE + " Plugin: " + supported);
        return supported;
    }

    @MainThread
    public void init(Activity activity, FusionSettings settings) {
        synchronized (this) {
            // Creation is attempted only while no plugin is held, so repeated init calls reuse the
            // first instance. A null result leaves the field null, and a later init tries again.
            if ((null == this.plugin)
                    && (null != (this.plugin = (IPluginAgreement) PluginFactory.getInstance().createPlugin(IPluginAgreement.PLUGIN_TYPE, activity)))) {
                // Only plugins derived from FusionPluginAgreementSupport receive the settings.
                if (this.plugin instanceof FusionPluginAgreementSupport) {
                    ((FusionPluginAgreementSupport) this.plugin).init(settings);
                }
            }
        }
    }

    @MainThread
    public void showDialog(IPluginAgreement.AgreementCallback callback) {
        // Without a plugin the callback gets true, so a missing agreement plugin counts as agreed.
        // A null callback is simply skipped.
        if (isInitialized()) {
            this.plugin.showDialog(callback);
        } else if (null != callback) {
            callback.onResult(true);
        }
    }

    @MainThread
    public boolean isInitialized() {
        boolean initialized = true;
        if (null == this.plugin) {
            Log.e(TAG, "The policy plugin is not inited or inited failed.");
            initialized = false;
        }
        return initialized;
    }

    @MainThread
    public void destroy() {
        if (null != this.plugin) {
            this.plugin.destroy();
        }
    }
}
