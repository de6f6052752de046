/*
 * Leaves every IPluginUser call abstract and adds init, the hook a concrete user plugin implements
 * to set itself up with its activity.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Base user plugin. UserPluginManager calls init once the plugin has been created, with the
 * activity it was created for.
 */
@KeepIt
public abstract class FusionPluginUser implements IPluginUser {

    @KeepIt
    public abstract void init(Activity activity);
}
