/*
 * Holds the inputs of the game-behavior report through plain setters and getters; copyTo writes
 * the three reported values into a Bundle under their wire names.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * The game-behavior report (FusionApi.reportGameBehavior): the session key is sent as "ukey", the
 * action as "bt" and the token as "av"; the extras are handed back with the answer.
 */
public class GameBehaviorParams {

    private String appId;
    private String appKey;
    private String channelId;
    private String sessionKey;
    /**
     * action is an int, so an action that was never set is 0 and copyTo sends bt as 0.
     */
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

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getAction() {
        return action;
    }

    public String getToken() {
        return token;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Copies the reported values (ukey, bt, av) into the given Bundle.
     */
    public void copyTo(Bundle bundle) {
        bundle.putString("ukey", sessionKey);
        bundle.putInt("bt", action);
        bundle.putString("av", token);
    }
}
