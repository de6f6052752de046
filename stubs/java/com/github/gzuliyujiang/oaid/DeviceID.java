// Stand-in for the OAID library (com.github.gzuliyujiang.oaid.DeviceID, not served here): the
// members DeviceIDUtils calls, computing each id from Android's own APIs. This device offers no
// OAID service: supportedOAID answers false and getOAID answers with an error.
package com.github.gzuliyujiang.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

public final class DeviceID {
    /** The Widevine DRM scheme, whose device-unique id survives a factory reset. */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private DeviceID() {
    }

    /** The phone's own id (IMEI/MEID) when the app may read it, else the Android id. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getUniqueID(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            }
        } catch (Exception e) {
            // Apps without the privileged phone permission may not read it since Android 10.
            id = null;
        }
        return TextUtils.isEmpty(id) ? getAndroidID(context) : id;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Widevine device-unique id as lower-case hex, or "" where no Widevine DRM is present. */
    public static String getWidevineID() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            byte[] id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            return id == null ? "" : toHex(id);
        } catch (Throwable e) {
            return "";
        } finally {
            if (drm != null) {
                try {
                    drm.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** An id derived from the build's hardware description: the same for every app on the device. */
    public static String getPseudoID() {
        String build = Build.BOARD + "/" + Build.BRAND + "/" + Build.DEVICE + "/" + Build.HARDWARE + "/"
                + Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.PRODUCT;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(build.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** This device has no OAID provider service. */
    public static boolean supportedOAID(Context context) {
        // Always false in this stub, whatever the device, unlike the library, which checks whether
        // the device maker's OAID provider is present.
        return false;
    }

    /** Answers on the main thread; with no OAID service here that answer is always the error. */
    public static void getOAID(Context context, final IGetter getter) {
        // Always posts the error in this stub, unlike the library, which asks the device's OAID
        // provider and answers through onOAIDGetComplete where one exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
            }
        });
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
