/*
 * Adds share URL, text and image URL strings to the inherited code and msg. Each starts as "", yet
 * a setter given null stores null for its getter.
 */
package com.cyvenor.fusion.network.response;

public class ShareInfoEntity extends BaseEntity {

    private String url = "";
    private String text = "";
    private String imageUrl = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }
}
