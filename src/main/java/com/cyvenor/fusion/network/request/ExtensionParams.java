package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * The login token request (FusionApi.postExtension): a() app id, b() app key, c() channel,
 * d() the encrypted login data sent as "extension", e() the token URL it is posted to and f() the
 * extras handed back with the answer. Each setter returns this so calls can be chained.
 */
public class ExtensionParams {

    private String appId;
    private String appKey;
    private String channel;
    private String encryptedData;
    private String tokenUrl;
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

    public ExtensionParams setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public String a() {
        return appId;
    }

    public String b() {
        return appKey;
    }

    public String c() {
        return channel;
    }

    public String d() {
        return encryptedData;
    }

    public String e() {
        return tokenUrl;
    }

    public Bundle f() {
        return extras;
    }
}
