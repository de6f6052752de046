/*
 * Carries the ids, user key and extension string for one request, with each setter and getter
 * paired over the same field. getExtras returns null on every call here, because extras starts
 * null and no code in this class assigns it.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * The real-name check request (FusionApi.checkRealName). Every field starts null and changes only
 * through its setter; extras has no setter here.
 */
public class RequestMeta {

    private String appId;
    private String appKey;
    private String channelId;
    /**
     * Stored verbatim, with no trimming or format check.
     */
    private String ukey;
    private String extension;
    private Bundle extras = null;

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

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Bundle getExtras() {
        return extras;
    }
}
