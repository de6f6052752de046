package com.cyvenor.fusion.network.request;

import android.os.Bundle;

import com.cyvenor.fusion.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters kept as strings by name. addParam with an int or a long stores the decimal
 * text, so addParam("n", 42) stores "42".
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

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, long value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, String value) {
        params.put(key, StringUtils.filterString(value, ""));
    }

    /**
     * Copies every entry into the given map, and existing keys there are overwritten by these
     * values.
     */
    public void copyTo(Map<String, String> params) {
        params.putAll(this.params);
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * Copies every entry into the given Bundle as a string.
     */
    public void copyTo(Bundle bundle) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
    }

}
