/*
 * Holds a web-page notice: a title, the page address built as placardUrl?id=<id>, and the raw
 * placard JSON that the page can read back through the JavaScript bridge.
 */
package com.cyvenor.fusion.placard;

public class UrlPlacard extends PlacardStyle {
    String title = "";
    String url;
    String content;

    public UrlPlacard setPlacardId(String placardId) {
        this.placardId = placardId;
        return this;
    }

    public UrlPlacard setUrl(String url) {
        this.url = url;
        return this;
    }

    public UrlPlacard setTitle(String title) {
        this.title = title;
        return this;
    }

    public UrlPlacard setContent(String content) {
        this.content = content;
        return this;
    }
}
