/*
 * Holds the URL, Referer and extras of one GET in final fields fixed at construction.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * A plain GET (FusionApi.sendGetRequest): the full URL with its query, the Referer header (none
 * when empty) and the extras handed back with the answer.
 */
public class GetRequestParams {

    private final String url;
    private final String referer;
    private final Bundle extras;

    /**
     * Values are stored unchecked, and the extras Bundle is kept by reference, so later changes to
     * it show through getExtras.
     */
    public GetRequestParams(String url, String referer, Bundle extras) {
        this.url = url;
        this.referer = referer;
        this.extras = extras;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    public Bundle getExtras() {
        return extras;
    }
}
