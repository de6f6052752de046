package com.cyvenor.fusion.network.request;

import com.cyvenor.fusion.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters kept as strings by name. putInt and putLong store the decimal text, so
 * putInt("n", 42) stores "42".
 */
public class BaseRequestParams {

    /**
     * 请求参数
     */
    private HashMap<String, String> params = new HashMap<>();

    public BaseRequestParams() {
    }

    public String remove(String key) {
        return params.remove(key);
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, String value) {
        params.put(key, StringUtils.filterString(value, ""));
    }

    /**
     * Copies every entry into the given map, and existing keys there are overwritten by these
     * values.
     */
    public void copyTo(Map<String, String> params) {
        params.putAll(this.params);
    }

}
