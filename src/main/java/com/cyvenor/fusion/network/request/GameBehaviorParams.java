package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * The game-behavior report (FusionApi.reportGameBehavior): a() app id, b() app key, c() channel
 * id, d() the session key sent as "ukey", e() the action sent as "bt", f() the token sent as "av"
 * and g() the extras handed back with the answer.
 */
public class GameBehaviorParams {

    private String appId;
    private String appKey;
    private String channelId;
    private String sessionKey;
    private int action;
    private String token;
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

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setAction(int action) {
        this.action = action;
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
        return sessionKey;
    }

    public int e() {
        return action;
    }

    public String f() {
        return token;
    }

    public Bundle g() {
        return extras;
    }

    /**
     * Copies the reported values (ukey, bt, av) into the given Bundle.
     */
    public void a(Bundle bundle) {
        bundle.putString("ukey", sessionKey);
        bundle.putInt("bt", action);
        bundle.putString("av", token);
    }
}
