/*
 * Collects the inputs of the token request through setters that return this, for example new
 * ExtensionParams().setAppId(id).setTokenUrl(url), and hands them out through getters. The setters
 * store values unchecked, and anything not set stays null.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * The login token request (FusionApi.postExtension): the encrypted login data is sent as
 * "extension" and posted to the token URL; the extras are handed back with the answer. Each setter
 * returns this so calls can be chained.
 */
public class ExtensionParams {

    private String appId;
    private String appKey;
    private String channel;
    private String encryptedData;
    private String tokenUrl;
    /**
     * Null unless setExtras runs; the Bundle is kept by reference, not copied.
     */
    private Bundle extras = null;
    private String version;
    private String sessionId;

    public ExtensionParams setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ExtensionParams setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ExtensionParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Kept as given; nothing here encrypts or checks it.
     */
    public ExtensionParams setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
        return this;
    }

    public ExtensionParams setVersion(String version) {
        this.version = version;
        return this;
    }

    public ExtensionParams setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ExtensionParams setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
        return this;
    }

    /**
     * Passing null brings back the default of no extras.
     */
    public ExtensionParams setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public Bundle getExtras() {
        return extras;
    }
}
