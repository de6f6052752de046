/*
 * Holds every setting for a plain text dialog notice: the title, the content, the confirm and exit
 * buttons and the "do not prompt" check row. PlacardManager.parsePlacards fills an instance from a
 * placard whose contentType is 1. buildDialogPlacard later copies each field into a NoticeDialog
 * builder. The setters only store a value and return this, so calls can be chained. Colors are
 * kept as strings and handed on to the builder unchanged.
 */
package com.cyvenor.fusion.placard;

import android.view.View;

/**
 * Adds the text, button and check-row fields to the shared frame style in PlacardStyle. The
 * defaults show only the confirm button, with exit and the check row GONE, until parsePlacards
 * changes them.
 */
public class DialogPlacard extends PlacardStyle {
    // 提示框的标题内容
    String title;
    // 提示框的标题颜色
    String titleColor;
    // 提示框主内容
    String content;
    // 提示框内容文字颜色
    String textColor;

    // 确认按钮显示文字
    String confirmTitle;
    // 确认按钮文字颜色
    String confirmTextColor;
    // 确认按钮底色
    String confirmBackgroundColor;
    // 确认按钮可见性
    int confirmVisibility = View.VISIBLE;

    // 退出按钮显示文字
    String exitTitle;
    // 退出按钮文字颜色
    String exitTextColor;
    // 退出按钮底色
    String exitBackgroundColor;
    // 退出按钮可见性
    int exitVisibility = View.GONE;

    // 不再提示 选中时的颜色
    String checkedColor;
    // 不再提示 未选中时边框颜色
    String checkBoxBorderColor;
    // 不再提示 复选内边距
    int checkBoxPadding;
    // 不再提示 标题显示文字
    String rememberTitle;
    // 不再提示 文字颜色
    String rememberTextColor;
    // 不再提示 可见性
    int rememberVisibility = View.GONE;
    // 不再提示 是否默认选中
    boolean rememberChecked = false;

    /**
     * Whether the check row starts ticked. parsePlacards takes this from bit 0x0002 of
     * rememberBar.type, separately from whether the row is visible.
     */
    public DialogPlacard setRememberChecked(boolean rememberChecked) {
        this.rememberChecked = rememberChecked;
        return this;
    }

    /**
     * Takes an android.view.View visibility constant such as VISIBLE or GONE. The same applies to
     * the exit and remember visibility setters below.
     */
    public DialogPlacard setConfirmVisibility(int confirmVisibility) {
        this.confirmVisibility = confirmVisibility;
        return this;
    }

    public DialogPlacard setExitVisibility(int exitVisibility) {
        this.exitVisibility = exitVisibility;
        return this;
    }

    public DialogPlacard setRememberVisibility(int rememberVisibility) {
        this.rememberVisibility = rememberVisibility;
        return this;
    }

    /**
     * Overrides the base id setter to return DialogPlacard, so the chain in parsePlacards can go
     * on to setTitle and setContent.
     */
    public DialogPlacard setPlacardId(String placardId) {
        this.placardId = placardId;
        return this;
    }

    public DialogPlacard setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogPlacard setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public DialogPlacard setContent(String content) {
        this.content = content;
        return this;
    }

    public DialogPlacard setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public DialogPlacard setConfirmTitle(String confirmTitle) {
        this.confirmTitle = confirmTitle;
        return this;
    }

    public DialogPlacard setConfirmTextColor(String confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
        return this;
    }

    public DialogPlacard setConfirmBackgroundColor(String confirmBackgroundColor) {
        this.confirmBackgroundColor = confirmBackgroundColor;
        return this;
    }

    public DialogPlacard setExitTitle(String exitTitle) {
        this.exitTitle = exitTitle;
        return this;
    }

    public DialogPlacard setExitTextColor(String exitTextColor) {
        this.exitTextColor = exitTextColor;
        return this;
    }

    public DialogPlacard setExitBackgroundColor(String exitBackgroundColor) {
        this.exitBackgroundColor = exitBackgroundColor;
        return this;
    }

    public DialogPlacard setCheckedColor(String checkedColor) {
        this.checkedColor = checkedColor;
        return this;
    }

    public DialogPlacard setCheckBoxBorderColor(String checkBoxBorderColor) {
        this.checkBoxBorderColor = checkBoxBorderColor;
        return this;
    }

    public DialogPlacard setRememberTitle(String rememberTitle) {
        this.rememberTitle = rememberTitle;
        return this;
    }

    public DialogPlacard setRememberTextColor(String rememberTextColor) {
        this.rememberTextColor = rememberTextColor;
        return this;
    }
}
