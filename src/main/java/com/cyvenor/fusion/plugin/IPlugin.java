package com.cyvenor.fusion.plugin;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Common contract of the plugins PluginFactory creates.
 */
@KeepIt
public interface IPlugin {
    /**
     * Whether the plugin implements the named optional method (for example "logout" or "exit").
     */
    @KeepIt
    boolean isSupportMethod(String method);
}
