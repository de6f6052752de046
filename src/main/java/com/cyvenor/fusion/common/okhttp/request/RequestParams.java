/*
 * Copies a map into ordered text fields for CommonRequest.
 */
package com.cyvenor.fusion.common.okhttp.request;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one request. Each value is kept as its text, so a null value goes out as "null",
 * the same text NetworkRequestHelper.createSignature signs for it.
 */
@KeepIt
public class RequestParams {

    /**
     * Package-private and read directly by CommonRequest; entries follow the source map's
     * iteration order.
     */
    final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();

    @KeepIt
    public RequestParams(Map<String, ?> source) {
        if (source != null) {
            for (Map.Entry<String, ?> entry : source.entrySet()) {
                // Entries with a null key are dropped.
                if (entry.getKey() != null) {
                    urlParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
    }
}
