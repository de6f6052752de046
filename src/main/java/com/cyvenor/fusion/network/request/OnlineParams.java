package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * The online heartbeat (FusionApi.reportOnline): a() app id, b() app key, c() channel id, d() the
 * user id sent as "ukey", e() the token sent as "av" and f() the extras handed back with the
 * answer. The duration is the foreground time the reporter has accumulated for this beat.
 */
public class OnlineParams {

    private String appId;
    private String appKey;
    private String channelId;
    private String userId;
    private String token;
    private long duration;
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

    public String a() {
        return appId;
    }

    public String b() {
        return appKey;
    }

    public String c() {
        return channelId;
    }

    public String d() {
        return userId;
    }

    public String e() {
        return token;
    }

    public Bundle f() {
        return extras;
    }
}
