/*
 * Provides static device-information helpers covering build fields, display size, locale, time
 * zone, network and SIM data, a root check, and MAC address resolution. Several methods rely on
 * ContextProvider holding the application, and on NetworkUtils and ShellUtils for Wi-Fi and shell
 * work. MacAddressResolver tries four sources in order: the wlan0 interface, the interface owning
 * the first non-loopback IPv4 address, WifiManager connection info, and a shell read of the Wi-Fi
 * interface's sysfs address file. It returns the first result that passes isValidMac, or "". Each
 * source signals failure by returning 02:00:00:00:00:00, which isValidMac rejects when no excludes
 * are given.
 */
package com.cyvenor.fusion.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils {
    private static final String tag = DeviceUtils.class.getSimpleName();

    @KeepIt
    private DeviceUtils() {}

    private static TelephonyManager getTelephonyManager() {
        // A new TelephonyManager is looked up from the ContextProvider application's context on
        // every call.
        return (TelephonyManager)ContextProvider.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @KeepIt
    public static String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    @KeepIt
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @KeepIt
    public static String getLanguage() {
        Locale locale = Locale.getDefault();

        String language = locale.getLanguage();

        return StringUtils.filterString(language);
    }

    @KeepIt
    @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET})
    public static String getMacAddress() {

        // resolveMacAddress is called with no excludes, so empty results and the constant
        // 02:00:00:00:00:00 both count as failure, and it returns "" in that case.
        String macAddress = MacAddressResolver.resolveMacAddress();

        Context context = ContextProvider.getApplicationContext();
        if (macAddress.equals("") && !NetworkUtils.getWifiEnabled(context)) {
            return "";
        }


        return macAddress;
    }

    @KeepIt
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;

        return TextUtils.isEmpty(manufacturer) ? "" : manufacturer;
    }

    @KeepIt
    public static String getModel() {
        String model = Build.MODEL;

        return TextUtils.isEmpty(model) ? "" : model;
    }

    @KeepIt
    public static int getNetworkType() {
        int netType = 0;

        try {
            // Any exception, including one from a missing ContextProvider application context,
            // yields 0.
            netType = NetworkUtils.getNetworkType(ContextProvider.getApplicationContext());
        } catch (Exception ex) {}

        return netType;
    }

    @KeepIt
    public static int getOS() {
        return 1;
    }

    @KeepIt
    public static String getOSVersion() {
        String release = Build.VERSION.RELEASE;

        return TextUtils.isEmpty(release) ? "" : release;
    }

    @KeepIt
    public static String getSimOperator() {
        String simOperator = "";
        TelephonyManager telephonyManager = getTelephonyManager();

        simOperator = telephonyManager.getSimOperator();
        simOperator = StringUtils.filterString(simOperator, "");

        return simOperator;
    }


    @KeepIt
    public static String getTimeZone() {
        int timeZoneVal;
        GregorianCalendar  dt = new GregorianCalendar();
        TimeZone zone = dt.getTimeZone();
        // The millisecond offset divided by 3600000 truncates toward zero, so fractional-hour
        // zones lose their minutes: +5:30 gives "+5" and -3:30 gives "-3". The result is then
        // clamped to the range -11..+12, so a +14 zone reports "+12". Non-negative values get a
        // "+" prefix, which makes UTC "+0".
        timeZoneVal = zone.getOffset(System.currentTimeMillis())/3600000;
        if(timeZoneVal >= 0) {
            if (timeZoneVal > 12) {
                timeZoneVal = 12;
            }
            return "+" + timeZoneVal;
        } else {
            if (timeZoneVal < -11) {
                timeZoneVal = -11;
            }
            return timeZoneVal + "";
        }

    }

    @KeepIt
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @KeepIt
    public static String getWifiName() {
        String ssid = "";

        // From API 29 the method always returns "" without querying anything. API 28 uses the
        // network-ID lookup and older versions use the plain Wi-Fi name.
        if(Build.VERSION.SDK_INT >= 29) {
            return ssid;
        }

        Context context = ContextProvider.getApplicationContext();

        String tempSsid = null;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            tempSsid = NetworkUtils.getSSIDByNetworkId(context);
        } else {
            tempSsid = NetworkUtils.getWifiName(context);
        }

        if (tempSsid != null) {
            ssid = tempSsid;
        }

        // Surrounding quotes are removed, so a reported "\"Home\"" becomes Home; quotes inside the
        // name are removed too.
        if (ssid.contains("\"")) {
            ssid = ssid.replace("\"", "");
        }

        return ssid;
    }

    @KeepIt
    public static boolean isDeviceRooted() {
        // Reports the device as rooted when a file named su exists in any of the listed
        // directories. Only file existence is checked, and nothing is executed.
        String su = "su";
        String[] locations = { "/system/bin/","/system/xbin/","/sbin/","/system/sd/xbin/","/system/bin/failsafe/","/data/local/xbin/",
                "/data/local/bin/","/data/local/","/system/sbin/","/usr/bin/","/vendor/bin/" };
        for (String location : locations) {
            if (new File(location + su).exists()) {
                return true;
            }
        }

        return false;
    }



    private static class MacAddressResolver {

        /**
         * Uses the network interface bound to the first address found by findLocalInetAddress. If
         * there is no such address, no interface, no hardware address or an exception, it returns
         * the constant.
         */
        private static String readInterfaceMac() {
            final String chip_mac_addr = "02:00:00:00:00:00";

            try {
                InetAddress inetAddr = findLocalInetAddress();
                if (inetAddr != null) {
                    NetworkInterface nic = NetworkInterface.getByInetAddress(inetAddr);
                    if (nic != null) {
                        byte[] mac = nic.getHardwareAddress();
                        if (mac != null && (mac.length > 0)) {
                            StringBuilder sb = new StringBuilder();
                            for (byte b: mac) {
                                // %02x renders each byte as two lowercase hex digits, including
                                // negative bytes: (byte)0xAB gives "ab". Six bytes produce 18
                                // characters, and deleteCharAt(6*3-1) removes the trailing colon
                                // at index 17.
                                sb.append(String.format("%02x:", b));
                            }
                            sb.deleteCharAt(mac.length * 3 - 1);
                            return sb.toString();
                        }
                    }
                }

            }
            catch(Exception ex) {
                ex.printStackTrace();
            }

            return chip_mac_addr;
        }

        @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET})
        public static String resolveMacAddress(String... excludes) {
            String macAddress = readWlan0Mac();
            if (isValidMac(macAddress, excludes)) {
                return macAddress;
            }


            macAddress = readInterfaceMac();
            if (isValidMac(macAddress, excludes)) {
                return macAddress;
            }


            macAddress = readWifiInfoMac();
            if (isValidMac(macAddress, excludes)) {
                return macAddress;
            }


            macAddress = readShellMac();
            if (isValidMac(macAddress, excludes)) {
                return macAddress;
            }

            return "";
        }

        /**
         * With no excludes, TextUtils.isEmpty also rejects null, which covers a null result from
         * readWifiInfoMac.
         */
        private static boolean isValidMac(String mac, String... excludes) {
            final String chip_mac_addr = "02:00:00:00:00:00";

            if (excludes == null || excludes.length == 0) {
                return !TextUtils.isEmpty(mac) && !chip_mac_addr.equals(mac);
            }

            for (String ex : excludes) {
                if (mac.equals(ex)) {
                    return false;
                }
            }
            return true;
        }


        private static String readWlan0Mac() {
            String target_iface_name = "wlan0";
            final String chip_mac_addr = "02:00:00:00:00:00";

            try {
                Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
                while (ifaces.hasMoreElements()) {
                    NetworkInterface iface = ifaces.nextElement();
                    if (iface != null) {
                        String iface_name = iface.getName();
                        // The interface name is compared case-insensitively. An interface without
                        // a hardware address does not end the scan, and the constant is returned
                        // only after every interface has been checked.
                        if (iface_name.equalsIgnoreCase(target_iface_name)) {

                            byte[] addr = iface.getHardwareAddress();
                            if (addr != null && (addr.length > 0)) {
                                StringBuilder sb = new StringBuilder();
                                for (byte byteVal: addr) {
                                    sb.append(String.format("%02x:", byteVal));
                                }
                                sb.deleteCharAt(addr.length * 3 - 1);
                                return sb.toString();
                            }
                        }
                    }
                }

            }
            catch(Exception ex) {
                ex.printStackTrace();
            }

            return chip_mac_addr;
        }

        @SuppressLint("HardwareIds")
        private static String readWifiInfoMac() {
            final String chip_mac_addr = "02:00:00:00:00:00";

            try {
                Context ctx = ContextProvider.getApplicationContext();

                WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        // The value is returned without validation and may be null; the caller's
                        // isValidMac decides whether it is usable.
                        String macAddress = wifiInfo.getMacAddress();
                        return macAddress;
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            return chip_mac_addr;
        }


        private static String readShellMac() {
            final String chip_mac_addr = "02:00:00:00:00:00";

            // The first command reads the Wi-Fi interface name from a system property, and the
            // second reads that interface's address file. A non-zero exit code or null output at
            // either step falls back to the constant.
            ShellUtils.CommandResult shellResult = ShellUtils.execCmd("getprop wifi.interface", false);
            if (shellResult.exitCode == 0 && (shellResult.successOutput != null)) {
                String iface_name = shellResult.successOutput;

                ShellUtils.CommandResult shellResult2 = ShellUtils.execCmd("cat /sys/class/net/" +  iface_name + "/address", false);
                if (shellResult2.exitCode == 0 && (shellResult2.successOutput != null)) {
                    String chipMacAddress = shellResult2.successOutput;
                    if (!TextUtils.isEmpty(chipMacAddress)) {
                        return chipMacAddress;
                    }

                }
            }

            return chip_mac_addr;
        }


        /**
         * Returns the first address on an up interface that is not loopback and whose text
         * contains no ':', which keeps only IPv4 because IPv6 text always contains colons. Returns
         * null when nothing matches or on SocketException.
         */
        private static InetAddress findLocalInetAddress() {
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();

                    if (ni.isUp()) {
                        Enumeration<InetAddress> iaddrs = ni.getInetAddresses();
                        while (iaddrs.hasMoreElements()) {

                            final InetAddress iaddr = iaddrs.nextElement();
                            if (!iaddr.isLoopbackAddress()) {

                                String hostAddr = iaddr.getHostAddress();
                                if (hostAddr.indexOf(':') < 0) {

                                    return iaddr;
                                }
                            }

                        }
                    }
                }
            }
            catch (SocketException ex) {
                ex.printStackTrace();
            }

            return null;
        }

    }

}
