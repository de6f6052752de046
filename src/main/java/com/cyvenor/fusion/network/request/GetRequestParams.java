package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * A plain GET (FusionApi.sendGetRequest): a() the full URL with its query, b() the Referer header
 * (none when empty) and c() the extras handed back with the answer.
 */
public class GetRequestParams {

    private final String url;
    private final String referer;
    private final Bundle extras;

    public GetRequestParams(String url, String referer, Bundle extras) {
        this.url = url;
        this.referer = referer;
        this.extras = extras;
    }

    public String a() {
        return url;
    }

    public String b() {
        return referer;
    }

    public Bundle c() {
        return extras;
    }
}
