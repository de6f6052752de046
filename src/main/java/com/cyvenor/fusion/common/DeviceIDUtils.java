/*
 * Collects and caches device identifiers in a singleton: a MAC address from DeviceUtils and, when
 * the OAID library class can be loaded, the unique, Android, Widevine and pseudo IDs plus an OAID
 * that is fetched asynchronously. init stores the listener and runs the collection once, guarded
 * by the initialized flag. The OAID step always ends by setting oaid, to "" on unsupported, error
 * or missing library, then marking oaidCompleted and notifying the listener. Callers can therefore
 * either poll isObtainOAIDCompleted or wait for the callback. The string getters, apart from
 * getMacAddress, return "" instead of null for values that were never obtained.
 */
package com.cyvenor.fusion.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取设备相关的唯一标识
 */

public class DeviceIDUtils {
    private static final String tag = DeviceIDUtils.class.getSimpleName();

    /**
     * compareAndSet on initialized lets only the first init call run the collection, even when
     * several calls race.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private volatile AtomicBoolean oaidCompleted = new AtomicBoolean(false);

    private String uniqueId = null;
    private String androidId = null;
    private String widevineId = null;
    private String pseudoId = null;
    private String oaid = null;
    private String macAddress = null;

    /**
     * The listener is replaced on every init call, including calls after initialization. A
     * listener set after the OAID step has finished receives no callback.
     */
    private IDeviceIDListener listener;

    private DeviceIDUtils() {}

    private void cacheMacAddress() {
        macAddress = readMacAddress();
    }

    private void startInit(Context applicationContext) {
        if(initialized.compareAndSet(false, true)) {
            // The application context, not the caller's context, is what gets passed to the
            // DeviceID calls.
            applicationContext = applicationContext.getApplicationContext();
            cacheMacAddress();
            if(isOaidSdkAvailable()) {
                uniqueId = DeviceID.getUniqueID(applicationContext);
                androidId = DeviceID.getAndroidID(applicationContext);
                widevineId = DeviceID.getWidevineID();
                pseudoId = DeviceID.getPseudoID();
                // On devices without OAID support, completion is signalled synchronously inside
                // init. Otherwise it arrives later through one of the IGetter callbacks.
                if(!DeviceID.supportedOAID(applicationContext)) {
                    oaid = "";
                    oaidCompleted.compareAndSet(false, true);
                    if(listener != null) {
                        listener.onObtainOAIDCompleted();
                    }
                } else DeviceID.getOAID(applicationContext, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(@NonNull String s) {
                        // An empty result is stored as "", the same value that the error and
                        // unsupported paths store.
                        oaid = TextUtils.isEmpty(s) ? "" : s;
                        oaidCompleted.compareAndSet(false, true);
                        if(listener != null) {
                            listener.onObtainOAIDCompleted();
                        }
                    }

                    @Override
                    public void onOAIDGetError(@NonNull Exception e) {
                        oaid = "";
                        oaidCompleted.compareAndSet(false, true);
                        if(listener != null) {
                            listener.onObtainOAIDCompleted();
                        }
                    }
                });
            } else {
                oaid = "";
                oaidCompleted.compareAndSet(false, true);
                if(listener != null) {
                    listener.onObtainOAIDCompleted();
                }
            }
        }

    }

    private String readMacAddress() {
        String macAddress = DeviceUtils.getMacAddress();
        // Rejects empty values, the two constant addresses, text without colons, and anything
        // shorter than 17 characters (six two-digit hex groups joined by colons, such as
        // "aa:bb:cc:dd:ee:ff"). It returns null, so getMacAddress reads again later.
        if(TextUtils.isEmpty(macAddress)
                || "00:00:00:00:00:00".equals(macAddress)
                || "02:00:00:00:00:00".equals(macAddress)
                || !macAddress.contains(":")
                || macAddress.length() < 17) {
            return null;
        }
        return macAddress;
    }

    private static boolean isOaidSdkAvailable() {
        try {
            // Class.forName throws when the class is missing rather than returning null, so this
            // check effectively means "the class loads".
            if(Class.forName("com.github.gzuliyujiang.oaid.DeviceID") != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {}
        return false;
    }

    public static DeviceIDUtils getInstance() {
        return InstanceHolder.instance;
    }

    public String getAndroidId() {
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    /**
     * synchronized because it may lazily rewrite macAddress when no valid value was cached during
     * init.
     */
    public synchronized String getMacAddress() {
        if(TextUtils.isEmpty(macAddress)) {
            macAddress = readMacAddress();
        }
        return StringUtils.filterString(macAddress, "02:00:00:00:00:00");
    }

    public String getOAID() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    public String getPseudoId() {
        return TextUtils.isEmpty(pseudoId) ? "" : pseudoId;
    }

    public String getUniqueId() {
        return TextUtils.isEmpty(uniqueId) ? "" : uniqueId;
    }

    public String getUniqueId(Context context) {
        if(!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        // Below API 23, without READ_PHONE_STATE, or without the library, nothing new is read and
        // the cached value or "" is returned.
        if(Build.VERSION.SDK_INT >= 23) {
            int granted = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (granted == PackageManager.PERMISSION_GRANTED && isOaidSdkAvailable()) {
                uniqueId = DeviceID.getUniqueID(context.getApplicationContext());
            }
        }

        return getUniqueId();
    }

    public String getWidevineId() {
        return TextUtils.isEmpty(widevineId) ? "" : widevineId;
    }

    /**
     * Exceptions from startInit are printed and swallowed. If one is thrown after initialized
     * became true, later init calls will not retry the collection.
     */
    public void init(Context context, IDeviceIDListener listener) {
        try {
            this.listener = listener;
            startInit(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean isInitialized() {
        return initialized.get();
    }

    public Boolean isObtainOAIDCompleted() {
        return oaidCompleted.get();
    }


    @KeepIt
    public interface IDeviceIDListener {

        @KeepIt
        void onObtainOAIDCompleted();
    }

    private static class InstanceHolder {
        private static final DeviceIDUtils instance = new DeviceIDUtils();
    }

}
