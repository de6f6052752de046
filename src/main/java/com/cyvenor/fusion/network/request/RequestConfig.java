package com.cyvenor.fusion.network.request;

public class RequestConfig {

    private String host;

    private String path;

    private String method;

    /**
     * version starts as "" while host, path and method start null, so only version can be read
     * without a null check before its setter runs.
     */
    private String version = "";

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
