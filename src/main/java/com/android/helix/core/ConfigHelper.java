/*
 * Gives typed read access to the key/value map that configures a helix web page. Text settings
 * fall back to the caller's default when they are missing or empty, numbers and flags are read
 * through the map's own typed getters, and a float is parsed from text. Callers pass the defaults
 * for most colours and sizes, so one map can be styled differently in each screen. Only the right
 * overlay colours carry fixed defaults here.
 */
package com.android.helix.core;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.cyvenor.fusion.common.HashMapParcelable;

/**
 * Reads the settings of a helix web page (the "intent_key_config" map that BaseActivity.launch
 * passes) by name, each with its default: what to load, and the colours and sizes of the title
 * bar, buttons, progress bar and error page. Sizes are in pixels, colours are "#AARRGGBB" text.
 */
public class ConfigHelper {
    /**
     * Key names shared with the code that builds the map, such as ScaleActivity.startActivity for
     * the URL and title; the styling keys are written inline in their getters.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_REFERER = "referer";
    public static final String KEY_REQUEST_METHOD = "request_method";
    public static final String KEY_POST_DATA = "post_data";
    public static final String KEY_SCREEN_ORIENTATION = "screen_orientation";
    public static final String KEY_CACHE_DURATION = "cache_duration";
    public static final String KEY_TITLE_BAR_VISIBLE = "title_bar_visible";
    public static final String KEY_PROGRESS_BAR_VISIBLE = "progress_bar_visible";

    /**
     * Never null, so every getter can read without a check; the given map is kept rather than
     * copied, so later changes to it are seen.
     */
    private final HashMapParcelable values;

    public ConfigHelper(HashMapParcelable values) {
        this.values = values != null ? values : new HashMapParcelable();
    }

    /**
     * A value that is null or empty counts as missing, so an empty setting can't blank out a
     * default colour or the URL.
     */
    private String getString(String key, String defValue) {
        String value = values.get(key);
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /**
     * The default is turned into text and back so that one parse covers both cases: a stored "0.5"
     * gives 0.5f, and text that isn't a number, such as "abc", throws inside the try and yields
     * defValue.
     */
    private float getFloat(String key, float defValue) {
        try {
            return Float.parseFloat(getString(key, "" + defValue));
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Empty rather than null when unset, as with the other text settings that have an empty
     * default.
     */
    public String getUrl() {
        return getString(KEY_URL, "");
    }

    public String getTitle() {
        return getString(KEY_TITLE, "");
    }

    public String getReferer() {
        return getString(KEY_REFERER, "");
    }

    /**
     * "GET", "POST" or empty (loads as GET).
     */
    public String getRequestMethod() {
        return getString(KEY_REQUEST_METHOD, "");
    }

    public String getPostData() {
        return getString(KEY_POST_DATA, "");
    }

    /**
     * An ActivityInfo.SCREEN_ORIENTATION_* value; by default the page keeps the orientation of
     * the activity beneath it.
     */
    public int getScreenOrientation() {
        return values.getInt(KEY_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
    }

    /**
     * 255 turns the web cache off.
     */
    public int getCacheDuration() {
        return values.getInt(KEY_CACHE_DURATION, 0);
    }

    public boolean isTitleBarVisible() {
        // Both bars are shown unless the map says otherwise.
        return values.getBoolean(KEY_TITLE_BAR_VISIBLE, true);
    }

    public boolean isProgressBarVisible() {
        return values.getBoolean(KEY_PROGRESS_BAR_VISIBLE, true);
    }

    /**
     * @param defValue index into GradientDrawable.Orientation.values() (0 = TOP_BOTTOM)
     */
    public GradientDrawable.Orientation getTitleBarGradientOrientation(int defValue) {
        // Index 2 gives values()[2]. An index outside the array, whether stored or passed as
        // defValue, falls back to entry 0 and not to defValue, so a stored 9 with eight
        // orientations gives TOP_BOTTOM.
        GradientDrawable.Orientation[] orientations = GradientDrawable.Orientation.values();
        int index = values.getInt("title_bar_gradient_orientation", defValue);
        return orientations[(index >= 0 && index < orientations.length) ? index : 0];
    }

    public String getTitleBarStartColor(String defValue) {
        return getString("title_bar_start_color", defValue);
    }

    public String getTitleBarCenterColor(String defValue) {
        return getString("title_bar_center_color", defValue);
    }

    public String getTitleBarEndColor(String defValue) {
        return getString("title_bar_end_color", defValue);
    }

    public float getTitleBarGradientCenterX(float defValue) {
        return getFloat("title_bar_gradient_center_x", defValue);
    }

    public String getTitleTextColor(String defValue) {
        return getString("title_text_color", defValue);
    }

    public int getTitleTextSize(int defValue) {
        return values.getInt("title_text_size", defValue);
    }

    public String getLeftButtonColor(String defValue) {
        return getString("left_button_color", defValue);
    }

    public String getLeftButtonPressedColor(String defValue) {
        return getString("left_button_pressed_color", defValue);
    }

    public String getRightButtonColor(String defValue) {
        return getString("right_button_color", defValue);
    }

    public String getRightButtonPressedColor(String defValue) {
        return getString("right_button_pressed_color", defValue);
    }

    public String getLeftOverlayColor(String defValue) {
        return getString("left_overlay_color", defValue);
    }

    public String getLeftOverlayPressedColor(String defValue) {
        return getString("left_overlay_pressed_color", defValue);
    }

    public int getLeftOverlayTopMargin(int defValue) {
        return values.getInt("left_overlay_top_margin", defValue);
    }

    /**
     * Unlike the other colour getters, the right overlay colours take no caller default and use
     * the fixed colour text given here.
     */
    public String getRightOverlayColor() {
        return getString("right_overlay_color", "#FFFF0000");
    }

    public String getRightOverlayPressedColor() {
        return getString("right_overlay_pressed_color", "#FF007EA8");
    }

    public int getRightOverlayTopMargin(int defValue) {
        return values.getInt("right_overlay_top_margin", defValue);
    }

    public String getProgressColor(String defValue) {
        return getString("progress_color", defValue);
    }

    public int getProgressHeight(int defValue) {
        return values.getInt("progress_height", defValue);
    }

    public String getErrorTextColor(String defValue) {
        return getString("error_text_color", defValue);
    }

    public int getErrorTextSize(int defValue) {
        return values.getInt("error_text_size", defValue);
    }

    public String getRetryBackgroundColor(String defValue) {
        return getString("retry_background_color", defValue);
    }

    public String getRetryBackgroundPressedColor(String defValue) {
        return getString("retry_background_pressed_color", defValue);
    }

    public String getRetryTextColor(String defValue) {
        return getString("retry_text_color", defValue);
    }

    public String getRetryTextPressedColor(String defValue) {
        return getString("retry_text_pressed_color", defValue);
    }

    /**
     * The retry settings come in pairs, a plain key and a pressed key for each of background, text
     * and icon.
     */
    public String getRetryIconColor(String defValue) {
        return getString("retry_icon_color", defValue);
    }

    public String getRetryIconPressedColor(String defValue) {
        return getString("retry_icon_pressed_color", defValue);
    }
}
