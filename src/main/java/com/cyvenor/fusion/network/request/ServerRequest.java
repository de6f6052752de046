/*
 * Carries only the three identity values a request starts from (app id, app key and channel id) as
 * plain fields with no defaults, so any that are not set stay null.
 */
package com.cyvenor.fusion.network.request;

/**
 * The app's identity for a request that needs nothing else (OrderTimeApi.fetchOrderTime).
 */
public class ServerRequest {

    private String appId;
    private String appKey;
    private String channelId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
