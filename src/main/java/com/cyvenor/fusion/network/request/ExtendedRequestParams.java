package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * <B>请求参数，包括基本的请求信息、包含的参数</B>
 * <p>
 * The target URL, app id, app key and channel id of a request (FusionApi.reportDeviceInfo), with
 * the extras handed back with the answer.
 */
public class ExtendedRequestParams extends BaseRequestParams {

    private String url;

    private String appId;

    private String appKey;

    private String channelId;
    /**
     * 额外数据
     */
    private Bundle extras = null;

    public ExtendedRequestParams() {
    }

    public String getUrl() {
        return url;
    }

    /**
     * Keeps the reference as given, so later changes to that Bundle show through e().
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getAppId() {
        return appId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
