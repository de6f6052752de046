/*
 * Holds a user's data from a response as flat string fields plus two private nested holders, one
 * for real-name state and one for anti-addiction settings. The outer class creates one of each per
 * entity and reaches their fields only through its own flat methods, such as setAge and getAge, so
 * callers never handle the nested objects. Because each entity owns its own holders, settings
 * written through one entity never show up in another.
 */
package com.cyvenor.fusion.network.response;

import android.text.TextUtils;

public class UserInfoEntity extends BaseEntity {

    /**
     * Written only through the outer setRealNameMode, setBehaviorMode, setHeartbeatEnabled and
     * setHeartbeatGap, which assign its private fields directly, as Java lets an enclosing class
     * reach a nested class's private members.
     */
    public static class AntiAddictionConfig {

        private int realNameMode = 1;
        private int behaviorMode = 1;
        private boolean heartbeatEnabled = false;
        /**
         * 30000 ms is 30 seconds. realNameMode and behaviorMode both start at 1. The setters store
         * any value unchecked, including negatives.
         */
        private int heartbeatGap = 30000;

        private AntiAddictionConfig() {
        }
    }

    /**
     * Starts with verified false and age -1, so isVerified returns false and getAge -1 until the
     * matching setters run.
     */
    public static class RealNameInfo {

        private boolean verified = false;
        /**
         * -1 until setAge is called.
         */
        private int age = -1;

        private RealNameInfo() {
        }
    }

    /**
     * These strings start null. Only getAV and getLV turn null into "".
     */
    private String ukey;
    private String sdkUserId;
    private String sdkUserName;
    private String sdkNickName;
    private String token;
    private String time;
    private String extension;
    private String av;
    private String lv;

    /**
     * Created with the entity, so isVerified and getAge never meet a null holder; no code here
     * reassigns it.
     */
    private RealNameInfo realName = new RealNameInfo();
    private AntiAddictionConfig antiAddiction = new AntiAddictionConfig();

    public UserInfoEntity() {
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String value) {
        this.ukey = value;
    }

    /**
     * Writes straight into the nested holder with no range check, so 0 or a negative age is kept.
     */
    public void setAge(int value) {
        realName.age = value;
    }

    public void setVerified(boolean value) {
        realName.verified = value;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String value) {
        this.sdkUserId = value;
    }

    public void setHeartbeatEnabled(boolean value) {
        antiAddiction.heartbeatEnabled = value;
    }

    public void setRealNameMode(int value) {
        antiAddiction.realNameMode = value;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public void setSdkUserName(String value) {
        this.sdkUserName = value;
    }

    public void setBehaviorMode(int value) {
        antiAddiction.behaviorMode = value;
    }

    public String getSdkNickName() {
        return sdkNickName;
    }

    public void setSdkNickName(String value) {
        this.sdkNickName = value;
    }

    /**
     * Kept as given; setHeartbeatGap(60000) would double the default 30000 ms gap.
     */
    public void setHeartbeatGap(int value) {
        antiAddiction.heartbeatGap = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String value) {
        this.time = value;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

    public void setAV(String av) {
        this.av = av;
    }

    public boolean isVerified() {
        return realName.verified;
    }

    public int getAge() {
        return realName.age;
    }

    public void setLV(String lv) {
        this.lv = lv;
    }

    public int getRealNameMode() {
        return antiAddiction.realNameMode;
    }

    public int getBehaviorMode() {
        return antiAddiction.behaviorMode;
    }

    public boolean isHeartbeatEnabled() {
        return antiAddiction.heartbeatEnabled;
    }

    public int getHeartbeatGap() {
        return antiAddiction.heartbeatGap;
    }

    /**
     * Returns "" for null or empty, so callers need no null check. The same holds for getLV.
     */
    public String getAV() {
        return TextUtils.isEmpty(av) ? "" : av;
    }

    public String getLV() {
        return TextUtils.isEmpty(lv) ? "" : lv;
    }
}
