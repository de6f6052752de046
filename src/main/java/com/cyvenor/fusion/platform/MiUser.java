/*
 * Adapts the plugin user interface to the MiSDK singleton, and each override forwards directly to
 * the matching MiSDK call. isSupportMethod accepts the five names in SUPPORTED_METHODS only;
 * switchLogin maps to MiSDK logout, and init does nothing because the SDK is set up elsewhere.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.plugin.FusionPluginUser;
import com.cyvenor.fusion.utils.Arrays;

public class MiUser extends FusionPluginUser {
    private static final String TAG = MiUser.class.getSimpleName();
    /**
     * Checked by isSupportMethod; openCertificate and queryCertification are still overridden but
     * not listed here.
     */
    private static final String[] SUPPORTED_METHODS = {"login",
            "switchLogin", "submitExtraData",
            "logout", "exit"};

    @KeepIt
    public MiUser(Activity activity) {
        // The activity argument is not used.
        super();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(SUPPORTED_METHODS, method);
    }

    @Override
    public void init(final Activity activity) {
    }

    @Override
    public void login(Activity activity) {
        MiSDK.getInstance().login(activity);
    }

    @Override
    public void switchLogin(Activity activity) {
        // Switching accounts only logs out here; a new login has to be started separately.
        MiSDK.getInstance().logout(activity);
    }

    @Override
    public void submitExtraData(Activity activity, String userInfo, ExtraDataParameters parameters) {
        MiSDK.getInstance().submitExtraData(activity, userInfo, parameters);
    }

    @Override
    public void logout(Activity activity) {
        MiSDK.getInstance().logout(activity);
    }

    @Override
    public void exit(Activity activity) {
        MiSDK.getInstance().exit(activity);
    }

    @Override
    public void openCertificate(Activity activity, String userInfo, int type) {
        MiSDK.getInstance().openCertificate(activity, userInfo, type);
    }

    @Override
    public void queryCertification(Activity activity, String userInfo, int type) {
        MiSDK.getInstance().queryCertification(activity, userInfo, type);
    }
}
