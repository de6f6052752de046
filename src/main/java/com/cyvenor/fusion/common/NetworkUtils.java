/*
 * Static helpers that read connection state, network type, the IPv4 address and Wi-Fi details from
 * ConnectivityManager and WifiManager. Each public query branches on API level. Below M it reads
 * the active NetworkInfo; from M on it reads the active Network's NetworkCapabilities and requires
 * the INTERNET capability. Both paths use the same type codes: 2 for Wi-Fi, 1 for cellular, 0 for
 * anything else. The IP address is cached in a static field after the first non-empty lookup. Many
 * helpers catch exceptions, print the stack trace and return a neutral value such as null, 0,
 * false or "".
 */
package com.cyvenor.fusion.common;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * 网络相关功能-辅助类
 */

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * An empty string means no address has been resolved yet. Once a non-empty value is stored,
     * getIPAddress returns it from then on, and nothing in this class clears it.
     */
    private static volatile String cachedIpAddress = "";

    /**
     * Lookup used before M. Mobile connections scan the network interfaces, Wi-Fi asks
     * WifiManager, and every other connection type, or no connection at all, yields null.
     */
    private static String getActiveNetworkIp() {
        ConnectivityManager mgr = (ConnectivityManager) ContextProvider.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return null;
        }

        NetworkInfo info = mgr.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }

        try {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getLocalIpv4Address();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return getWifiIpAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String intToIpString(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Tests isAvailable, meaning connectivity is possible, not isConnected. Any exception from the
     * lookup leaves the result false.
     */
    private static boolean isLegacyNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Returns 2 for Wi-Fi, 1 for cellular, 0 otherwise
    private static int getLegacyNetworkType(Context context) {
        // Any exception, including a failed service lookup, falls through to the final return 0
        // without logging.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return 0;
            }

            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns the first non-loopback IPv4 address in the order NetworkInterface lists interfaces
     * and their addresses. IPv6 addresses are skipped. It returns null when no address matches or
     * when listing the interfaces throws a SocketException.
     */
    private static String getLocalIpv4Address() {
        try {
            for (Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces(); networks.hasMoreElements(); ) {
                NetworkInterface network = networks.nextElement();
                for (Enumeration<InetAddress> addresses = network.getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress()) {
                        if (address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts the packed int IP from the current Wi-Fi connection info with intToIpString.
     */
    private static String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) ContextProvider.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }

        WifiInfo info = wifiManager.getConnectionInfo();
        int ipAddress = info.getIpAddress();

        return intToIpString(ipAddress);
    }

    @KeepIt
    public static String getIPAddress() {
        // Both null and "" count as not cached, so a failed lookup is retried on the next call.
        if (!TextUtils.isEmpty(cachedIpAddress)) {
            return cachedIpAddress;
        }

        try {
            // The legacy result is stored even when it is null, which leaves the cache unset for
            // the next call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                cachedIpAddress = getActiveNetworkIp();
                return cachedIpAddress;
            }

            ConnectivityManager mgr = (ConnectivityManager) ContextProvider.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr == null) {
                return null;
            }

            Network network = mgr.getActiveNetwork();
            NetworkCapabilities nc = mgr.getNetworkCapabilities(network);
            // Wi-Fi is checked before cellular. A network with the INTERNET capability but neither
            // transport returns null and caches nothing.
            if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    cachedIpAddress = getWifiIpAddress();
                    return cachedIpAddress;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    cachedIpAddress = getLocalIpv4Address();
                    return cachedIpAddress;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @KeepIt
    public static int getNetworkType(@NonNull Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return getLegacyNetworkType(context);
            }
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr == null) {
                return 0;
            }

            Network network = mgr.getActiveNetwork();
            NetworkCapabilities nc = mgr.getNetworkCapabilities(network);
            if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return 2;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Matches the current connection's networkId against the configured networks and takes that
     * entry's SSID. If nothing matches, or anything throws (a null list from getConfiguredNetworks
     * would throw when iterated), the result is "".
     */
    public static String getSSIDByNetworkId(Context context) {
        String ssid = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration network : networks) {
                    if (network.networkId == info.getNetworkId()) {
                        ssid = network.SSID;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(ssid) ? "" : ssid;
    }

    public static boolean getWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns false when WifiManager cannot be obtained.
        return wm != null && wm.isWifiEnabled();
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static String getWifiName(Context context) {
        String wifiName = null;
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            wifiName = info != null ? info.getExtraInfo() : "";
            if (TextUtils.isEmpty(wifiName)) {
                wifiName = "";
            }
        }
        return wifiName;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @KeepIt
    public static boolean isNetworkAvailable(@NonNull Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return isLegacyNetworkAvailable(context);
            }

            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr == null) {
                return false;
            }

            Network network = mgr.getActiveNetwork();
            NetworkCapabilities nc = mgr.getNetworkCapabilities(network);
            // Requires only the INTERNET capability, not proof that the network actually reached
            // the internet. A null active network gives null capabilities and therefore false.
            return nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresPermission(Manifest.permission.CHANGE_WIFI_STATE)
    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            // Calls setWifiEnabled only when the requested state differs from the current one.
            if (enabled != wm.isWifiEnabled()) {
                wm.setWifiEnabled(enabled);
            }
        }
    }
}
