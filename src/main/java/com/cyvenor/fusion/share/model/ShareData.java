/*
 * Mutable holder for a webpage share's URL, title, description and thumbnail bytes, which
 * WechatShareClient.shareWebpage reads; unset fields stay null.
 */
package com.cyvenor.fusion.share.model;

public class ShareData {

    private String webpageUrl;
    private String title;
    private String description;
    /**
     * Stored as given without copying, so later changes to the caller's array show through.
     */
    private byte[] thumbData;

    public void setWebpageUrl(String url) {
        webpageUrl = url;
    }

    public void setThumbData(byte[] data) {
        thumbData = data;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setTitle(String shareTitle) {
        title = shareTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String shareDescription) {
        description = shareDescription;
    }

    public String getDescription() {
        return description;
    }

}
