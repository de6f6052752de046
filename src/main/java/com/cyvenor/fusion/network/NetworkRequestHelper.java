/*
 * Shared helpers for building signed request parameters and URLs, plus bookkeeping of cancel
 * groups taken from OkHttpCallCanceler. A subclass such as OrderTimeApi calls buildUrl for its
 * endpoint, fills a map with addCommonParams, adds its own fields, and then passes the map to
 * createSignature. baseUrl is static state set by setBaseUrl and read by every buildUrl call.
 * Eight fixed groups are taken at class load and createGroup adds more. shutdown cancels whatever
 * calls are tied to each listed group.
 */
package com.cyvenor.fusion.network;

import android.os.Build;
import android.text.TextUtils;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.SdkVersion;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.DeviceUtils;
import com.cyvenor.fusion.common.NetworkUtils;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.utils.DeviceIdManager;
import com.cyvenor.fusion.utils.TrackLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class NetworkRequestHelper {
    private static final String CLASS_TAG = NetworkRequestHelper.class.getSimpleName();

    /**
     * Holds every group handed out by this class so shutdown can reach them. Groups taken
     * from the canceler elsewhere are not included.
     */
    private static final LinkedList<Integer> groupIds = new LinkedList<>();

    /**
     * Static fields initialize in source order, so groupIds already exists before these eight
     * getGroup calls run, and the static block below can add them.
     */
    public static final int initConfigGroup = OkHttpCallCanceler.getInstance().getGroup();
    public static final int loginTokenGroup = OkHttpCallCanceler.getInstance().getGroup();
    public static final int gameBehaviorGroup = OkHttpCallCanceler.getInstance().getGroup();
    public static final int eventReportGroup = OkHttpCallCanceler.getInstance().getGroup();
    public static final int groupFive = OkHttpCallCanceler.getInstance().getGroup();
    public static final int onlineReportGroup = OkHttpCallCanceler.getInstance().getGroup();
    public static final int payOrderGroup = OkHttpCallCanceler.getInstance().getGroup();
    public static final int groupEight = OkHttpCallCanceler.getInstance().getGroup();

    static {
        groupIds.add(initConfigGroup);
        groupIds.add(loginTokenGroup);
        groupIds.add(gameBehaviorGroup);
        groupIds.add(eventReportGroup);
        groupIds.add(groupFive);
        groupIds.add(onlineReportGroup);
        groupIds.add(payOrderGroup);
        groupIds.add(groupEight);
    }

    /**
     * Each call takes a fresh group and records it for shutdown. The list only grows.
     */
    public static int createGroup() {
        int group = OkHttpCallCanceler.getInstance().getGroup();
        groupIds.add(group);
        return group;
    }

    private static String baseUrl = "";

    /**
     * Builds the string to sign by sorting the keys and writing each as key=value&, then appending
     * key. For {b=2, a=1} and key "key=K" the input is "a=1&b=2&key=K". The result is the
     * lowercased output of TrackLogger.encrypt, or an empty string when that output is empty.
     */
    public static String createSignature(HashMap<String, String> params, String key, String paramsReplace) {
        Object[] keys = params.keySet().toArray();
        // Keys sort by String natural order, which is case-sensitive, so uppercase names come
        // before lowercase ones.
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            // A null map value is appended as the text null, so it still takes part in the
            // signature.
            sb.append(keys[i]).append("=").append(params.get(keys[i])).append("&");
        }
        sb.append(key);
        String sign = TrackLogger.encrypt(sb.toString());
        // TextUtils.isEmpty is also true for null, so a null from encrypt yields "" rather than a
        // NullPointerException on toLowerCase.
        return TextUtils.isEmpty(sign) ? "" : sign.toLowerCase();
    }

    /**
     * Sets the prefix for every later buildUrl call. Until this is called the prefix stays empty,
     * so URLs start with a bare slash.
     */
    public static void setBaseUrl(String baseScheme) {
        baseUrl = baseScheme;
    }

    /**
     * Writes device, network, app-version and time fields into the caller's map. put replaces any
     * value already under the same key, so callers add their own fields afterwards, as
     * fetchOrderTime does.
     */
    public static void addCommonParams(Map<String, String> params) {
        params.put("widevineId", DeviceIdManager.getInstance().getWidevineId());
        params.put("pseudoId", DeviceIdManager.getInstance().getPseudoId());
        params.put("platform", "1");
        params.put("carrierCode", DeviceUtils.getSimOperator());
        params.put("jbk", DeviceUtils.isDeviceRooted() ? "1" : "0");
        params.put("did", "");
        params.put("tz", DeviceUtils.getTimeZone());
        params.put("lang", DeviceUtils.getLanguage());
        params.put("width", "" + DeviceUtils.getWidth(ContextProvider.getApplicationContext()));
        params.put("height", "" + DeviceUtils.getHeight(ContextProvider.getApplicationContext()));
        params.put("mac", StringUtils.filterString(DeviceUtils.getMacAddress(), "02:00:00:00:00:00"));
        params.put("net", "" + DeviceUtils.getNetworkType());
        params.put("model", DeviceUtils.getModel());
        params.put("os", "1");
        params.put("osver", DeviceUtils.getOSVersion());
        params.put("apil", "" + Build.VERSION.SDK_INT);

        params.put("idfa", DeviceIdManager.getInstance().getOaid());
        params.put("idfv", DeviceIdManager.getInstance().getOaid());
        params.put("imei", DeviceIdManager.getInstance().getUniqueId(ContextProvider.getApplicationContext()));

        params.put("ip", StringUtils.filterString(NetworkUtils.getIPAddress(), ""));
        params.put("wifi", StringUtils.filterString(DeviceUtils.getWifiName()));
        params.put("brand", DeviceUtils.getBrand());
        params.put("factory", DeviceUtils.getManufacturer());
        params.put("androidId", DeviceIdManager.getInstance().getAndroidId());

        params.put("sdkVersion", MangoMiddleware.getInstance().getPlatformSdkVersionName());
        params.put("appVersion", ContextProvider.getVersionName());
        params.put("fusionVersion", SdkVersion.getSdkVersion());

        params.put("time", "" + CurrentServerTimestamp.getInstance().calcCurrentServerTimestamp());

    }

    /**
     * Joins baseUrl, one slash and path: a base of X with path a/b gives X/a/b. A base ending in a
     * slash, or a path starting with one, gives a double slash.
     */
    public static String buildUrl(String path) {
        String baseUri = getBaseUrlPrefix();
        return baseUri + path;
    }

    /**
     * The list is not cleared, so a later shutdown walks the same groups again, including those
     * added by createGroup.
     */
    public static void shutdown() {
        for (Integer group : groupIds) {
            OkHttpCallCanceler.getInstance().cancelRequest(group);
        }
    }

    private static String getBaseUrlPrefix() {
        return baseUrl + "/";
    }
}
