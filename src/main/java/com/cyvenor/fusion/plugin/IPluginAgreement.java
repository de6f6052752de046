package com.cyvenor.fusion.plugin;

/**
 * The {@link IPluginAgreement} handles a window alert of
 * the specific implementations on provider plugin.
 */
public interface IPluginAgreement extends IPlugin {

    /**
     * Type id passed to PluginFactory for the agreement plugin.
     */
    int PLUGIN_TYPE = 8;

    void showDialog(AgreementCallback callback);

    void destroy();

    interface AgreementCallback {
        void onResult(boolean agreement);
    }
}
