/*
 * Holds the values of one online heartbeat as plain mutable fields: the app identity (app id, key,
 * channel), the user id, the token and the beat's duration. Callers fill it with the setters and
 * the request side reads it back with the getters; nothing is checked, and any field left unset
 * stays null or 0.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * The online heartbeat (FusionApi.reportOnline): the user id is sent as "ukey" and the token as
 * "av"; the extras are handed back with the answer. The duration is the foreground time the
 * reporter has accumulated for this beat.
 */
public class OnlineParams {

    private String appId;
    private String appKey;
    private String channelId;
    private String userId;
    private String token;
    private long duration;
    /**
     * getExtras returns this reference as it is, so it is null whenever nothing has assigned it.
     */
    private Bundle extras = null;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public Bundle getExtras() {
        return extras;
    }
}
