/*
 * Lists the seven user calls, each given the activity to run on. The calls tied to a user also
 * take its id, and the two certification calls also take a requestId, an int the caller chooses.
 * Every method returns void, so no outcome comes back from the call itself.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.ExtraDataParameters;

/**
 * The user plugin (plugin type 1): sign-in, sign-out, exit, role data and real-name
 * certification on the channel's platform. Results go back through MangoMiddleware.
 */
@KeepIt
public interface IPluginUser extends IPlugin {
    @KeepIt
    void login(Activity activity);

    @KeepIt
    void switchLogin(Activity activity);

    @KeepIt
    void logout(Activity activity);

    @KeepIt
    void exit(Activity activity);

    @KeepIt
    void submitExtraData(Activity activity, String userId, ExtraDataParameters parameters);

    @KeepIt
    void openCertificate(Activity activity, String userId, int requestId);

    @KeepIt
    void queryCertification(Activity activity, String userId, int requestId);
}
