/*
 * Holds the frame style shared by both placard kinds: id, shadow, border, background, corner
 * radius and screen-fraction size. applyStyle fills it from a "popup" object, and the manager's
 * build methods turn the ratios into pixels.
 */
package com.cyvenor.fusion.placard;

public class PlacardStyle {
    // 卡片ID
    protected String placardId;
    // 阴影颜色
    protected String shadowColor;
    // 边框颜色
    protected String borderColor;
    // 背景色
    protected String backgroundColor;
    // 背景圆角
    protected int backgroundRadius = 0;
    // 卡片展示宽度占屏幕宽度比例
    protected float widthRatio;
    // 卡片展示高度占屏幕高度比例
    protected float heightRatio;

    /**
     * A fraction of screen width: 0.5 on a 1080 px screen gives 540 px. The default 0.0 yields a
     * width of 0.
     */
    public PlacardStyle setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    /**
     * These setters return PlacardStyle, not the subclass, so parsePlacards calls them through
     * applyStyle instead of chaining.
     */
    public PlacardStyle setBackgroundRadius(int backgroundRadius) {
        this.backgroundRadius = backgroundRadius;
        return this;
    }

    public PlacardStyle setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public PlacardStyle setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }

    public PlacardStyle setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public PlacardStyle setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
