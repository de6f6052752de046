/*
 * Holds the account plugin, created as factory type 1, and forwards login, logout, exit,
 * certification and extra-data calls to it. Most calls do nothing when no plugin exists. state
 * follows the same -1/0/1 scheme as the payment manager, and FusionPluginUser instances get an
 * extra init with the activity after creation. Account unregistration and account-switch
 * notification are looked up by method name and exact parameter types on the plugin and invoked by
 * reflection, so a plugin may leave them out. login is the only call that reports failure back
 * through MangoMiddleware when no plugin exists.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.IAccountUnregisterCallbackListener;
import com.cyvenor.fusion.MangoCode;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.base.PluginFactory;
import com.cyvenor.fusion.common.reflect.ReflectionUtil;
import com.cyvenor.fusion.parameters.ExtraDataParameters;

import java.util.concurrent.atomic.AtomicInteger;

public class UserPluginManager {
    private static final String TAG = UserPluginManager.class.getSimpleName();

    private IPluginUser plugin;
    private AtomicInteger state = new AtomicInteger(-1);

    private int getState() {
        return state.get();
    }

    public void init(Activity activity) {
        // A failed creation leaves state at 0, so logs can tell a failed init (0) from one never
        // called (-1).
        state.set(0);
        plugin = (IPluginUser) PluginFactory.getInstance().createPlugin(1, activity);

        if (plugin == null) {
            Log.e(TAG, "# >>> [F] initialize [1] failed!");
        } else {
            state.set(1);

            // Only FusionPluginUser plugins receive this second init with the activity.
            if (plugin instanceof FusionPluginUser) {
                ((FusionPluginUser) plugin).init(activity);
            }
        }
    }

    public void unregisterAccount(Activity activity, String accountId) {
        if (null != plugin) {
            // The lookup needs the exact parameter types (Activity, String). When the method is
            // missing, the registered listener, if any, gets CODE_ACCOUNT_UNREGISTER_UNSUPPORTED
            // with an empty message. With no plugin nothing is reported.
            if (!ReflectionUtil.existsInstanceMethod(plugin, "accountUnregister", new Class[]{Activity.class, String.class})) {
                IAccountUnregisterCallbackListener callback = MangoMiddleware.getInstance().getAccountUnregisterCallbackListener();
                if (null != callback) {
                    callback.onResult(MangoCode.CODE_ACCOUNT_UNREGISTER_UNSUPPORTED, "");
                }
            } else {
                // The return value is ignored, so any result must come from the plugin itself.
                ReflectionUtil.invokeInstanceMethod(plugin, "accountUnregister", new Class[]{Activity.class, String.class}, new Object[]{activity, accountId});
            }
        }
    }

    public void openCertificate(Activity activity, String accountId, int orientation) {
        if (null != plugin) {
            plugin.openCertificate(activity, accountId, orientation);
        }
    }

    public void submitExtraData(Activity activity, String accountId, ExtraDataParameters extra) {
        if (null != plugin) {
            // extra must be non-null, because its data type is read before forwarding.
            if (extra.getDataType() == 3) {
            }
            plugin.submitExtraData(activity, accountId, extra);
        }
    }

    public void notifyAccountSwitch(Activity activity, String newAccountId, boolean isLogout) {
        if (null != this.plugin) {
            // A missing accountSwitchCallback is skipped without any report, unlike
            // accountUnregister.
            if (ReflectionUtil.existsInstanceMethod(this.plugin, "accountSwitchCallback", new Class[]{Activity.class, String.class, boolean.class})) {
                ReflectionUtil.invokeInstanceMethod(this.plugin, "accountSwitchCallback", new Class[]{Activity.class, String.class, boolean.class},
                        new Object[]{activity, newAccountId, isLogout});
            }
        }
    }

    public boolean isReady() {
        // compareAndSet(1, 1) leaves the value unchanged and returns true only when state is 1,
        // meaning after a successful init.
        return state.compareAndSet(1, 1);
    }

    public boolean isSupported(String methodName) {
        // Stays false when no plugin exists, and the current state is logged instead.
        boolean isSupport = false;
        if (null == this.plugin) {
            int state = getState();
            Log.e(TAG, "# >>> [F] obtain " + methodName + " is supported exception, initialization status: " + state);
        } else {
            isSupport = plugin.isSupportMethod(methodName);
        }
        return isSupport;
    }

    public IPluginUser getPlugin() {
        return this.plugin;
    }

    public void login(Activity activity) {
        if (null == this.plugin) {
            int state = this.getState();
            Log.e(TAG, "# >>> [F] login" + " exception, initialization status: " + state);
            // After a failed creation, the message reads "uninitialized, initialization status:
            // 0".
            MangoMiddleware.getInstance().onPlatformLoginCompleted(
                    MangoCode.CODE_LOGIN_FAILURE,
                    "uninitialized, initialization status: " + state,
                    null
            );
        } else {
            plugin.login(activity);
        }
    }

    public void queryCertification(Activity activity, String accountId, int orientation) {
        if (null != plugin) {
            plugin.queryCertification(activity, accountId, orientation);
        }
    }

    public void logout(Activity activity) {
        if (null != plugin) {
            // Without a plugin, logout is skipped silently, while exit below logs a warning.
            plugin.logout(activity);
        }
    }

    public void exit(Activity activity) {
        if (null != plugin) {
            plugin.exit(activity);
        } else {
            Log.w(TAG, "# >>> [F] exit, user plugin is null");
        }
    }
}
