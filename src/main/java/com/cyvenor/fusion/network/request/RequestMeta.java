package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * Holder for descriptors of one request. Every field starts null and changes only through its
 * setter; extras has no setter here.
 */
public class RequestMeta {

    private String tag;
    private String label;
    private String key;
    private String scheme;
    private String source;
    private Bundle extras = null;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Bundle getExtras() {
        return extras;
    }
}
