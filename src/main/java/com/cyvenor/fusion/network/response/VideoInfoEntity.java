package com.cyvenor.fusion.network.response;

/**
 * orderId, cpOrderId, ukey and extension start null, while director, region, language, tm and
 * extra start as "". Getters return fields as-is, so only the first four need null checks when
 * never set.
 */
public class VideoInfoEntity extends Entity {

    private String orderId;
    private String cpOrderId;
    /**
     * null until setUkey is called.
     */
    private String ukey = null;
    private String director = "";
    private String region = "";
    private String language = "";
    private String extension;
    private String tm = "";
    private String extra = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String value) {
        this.orderId = value;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String value) {
        this.cpOrderId = value;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String value) {
        this.ukey = value;
    }

    public String getDirector() {
        return director;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

    public String getRegion() {
        return region;
    }

    public void setTm(String value) {
        this.tm = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setExtra(String value) {
        this.extra = value;
    }

    public String getExtension() {
        return extension;
    }

    public String getTm() {
        return tm;
    }

    public String getExtra() {
        return extra;
    }
}
