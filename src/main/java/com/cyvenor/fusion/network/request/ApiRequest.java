/*
 * Adds only setPath to the fields inherited from ExtendedRequestParams.
 */
package com.cyvenor.fusion.network.request;

/**
 * A signed POST to any fusion endpoint (NetworkConfig.send): the same fields as
 * ExtendedRequestParams, with the target named as a path (already a full URL, see
 * NetworkConfig.buildUrl).
 */
public class ApiRequest extends ExtendedRequestParams {

    /**
     * Stores the path unchanged as the URL.
     */
    public void setPath(String path) {
        setUrl(path);
    }
}
