package com.cyvenor.fusion.network.request;

/**
 * The init-config request (FusionApi.initConfig): the app id, app key, channel id and the
 * platform's initialization extension.
 */
public class RequestConfig {

    private String appId;

    private String appKey;

    private String channelId;

    /**
     * platformInitializeExtension starts as "" while appId, appKey and channelId start null, so
     * only it can be read without a null check before its setter runs.
     */
    private String platformInitializeExtension = "";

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

    public String getPlatformInitializeExtension() {
        return platformInitializeExtension;
    }

    public void setPlatformInitializeExtension(String platformInitializeExtension) {
        this.platformInitializeExtension = platformInitializeExtension;
    }
}
