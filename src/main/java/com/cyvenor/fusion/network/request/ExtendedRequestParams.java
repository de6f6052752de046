package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * <B>请求参数，包括基本的请求信息、包含的参数</B>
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

    public String getTitle() {
        return title;
    }

    /**
     * Keeps the reference as given, so later changes to that Bundle show through getExtras.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
