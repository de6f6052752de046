package com.cyvenor.fusion.network.request;

/**
 * The init-config request: host carries the app id, path the app key, method the channel id and
 * version the platform's initialization extension (read by FusionApi.initConfig as a() to d()).
 */
public class RequestConfig {

    private String host;

    private String path;

    private String method;

    /**
     * version starts as "" while host, path and method start null, so only version can be read
     * without a null check before its setter runs.
     */
    private String version = "";

    public String a() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String b() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String c() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String d() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
