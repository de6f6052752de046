package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * Holder for descriptors of one request. Every field starts null and changes only through its
 * setter; extras has no setter here. For the real-name check (FusionApi.checkRealName) tag carries
 * the app id, label the app key, key the channel id, scheme the ukey and source the extension,
 * read as a() to f().
 */
public class RequestMeta {

    private String tag;
    private String label;
    private String key;
    private String scheme;
    private String source;
    private Bundle extras = null;

    public String a() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String b() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String c() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String d() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String e() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Bundle f() {
        return extras;
    }
}
