package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * <B>请求参数，包括基本的请求信息、包含的参数</B>
 * <p>
 * title carries the target URL, subtitle the app id, summary the app key and coverUrl the channel
 * id; FusionApi.reportDeviceInfo reads them as a() to d() and the extras as e().
 */
public class ExtendedRequestParams extends BaseRequestParams {

    private String title;

    private String subtitle;

    private String summary;

    private String coverUrl;
    /**
     * 额外数据
     */
    private Bundle extras = null;

    public ExtendedRequestParams() {
    }

    public String a() {
        return title;
    }

    /**
     * Keeps the reference as given, so later changes to that Bundle show through e().
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String b() {
        return subtitle;
    }

    public void setUrl(String title) {
        this.title = title;
    }

    public String c() {
        return summary;
    }

    public void setAppId(String subtitle) {
        this.subtitle = subtitle;
    }

    public String d() {
        return coverUrl;
    }

    public void setAppKey(String summary) {
        this.summary = summary;
    }

    public Bundle e() {
        return extras;
    }

    public void setChannelId(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
