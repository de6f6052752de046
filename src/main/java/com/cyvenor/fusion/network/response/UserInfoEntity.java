package com.cyvenor.fusion.network.response;

import android.text.TextUtils;

public class UserInfoEntity extends BaseEntity {

    /**
     * The private constructor means only UserInfoEntity can create one. Each entity owns one
     * instance, read and written only through the entity's own accessors.
     */
    public static class RetryPolicy {

        private int minCount = 1;
        private int maxCount = 1;
        private boolean enabled = false;
        /**
         * 30000 ms is 30 seconds. minCount and maxCount both start at 1. The setters store any
         * value unchecked, including negatives or a minCount above maxCount.
         */
        private int timeoutMs = 30000;

        private RetryPolicy() {
        }
    }

    /**
     * Created only by UserInfoEntity because the constructor is private. Its fields are reached
     * only through the entity's accessors.
     */
    public static class UserFlags {

        private boolean subscribed = false;
        /**
         * -1 until setRank is called.
         */
        private int rank = -1;

        private UserFlags() {
        }
    }

    /**
     * These strings start null. Only getVipTitle and getBadge turn null into "".
     */
    private String name;
    private String avatarUrl;
    private String gender;
    private String birthday;
    private String city;
    private String province;
    private String signature;
    private String vipTitle;
    private String badge;

    /**
     * Both are built with the entity and never reassigned in this class, so the delegating getters
     * and setters never meet a null holder.
     */
    private UserFlags flags = new UserFlags();
    private RetryPolicy policy = new RetryPolicy();

    public UserInfoEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setRank(int value) {
        flags.rank = value;
    }

    public void setSubscribed(boolean value) {
        flags.subscribed = value;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String value) {
        this.avatarUrl = value;
    }

    public void setEnabled(boolean value) {
        policy.enabled = value;
    }

    public void setMinCount(int value) {
        policy.minCount = value;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String value) {
        this.gender = value;
    }

    public void setMaxCount(int value) {
        policy.maxCount = value;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String value) {
        this.birthday = value;
    }

    public void setTimeoutMs(int value) {
        policy.timeoutMs = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String value) {
        this.province = value;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }

    public void setVipTitle(String vipTitle) {
        this.vipTitle = vipTitle;
    }

    public boolean isSubscribed() {
        return flags.subscribed;
    }

    public int getRank() {
        return flags.rank;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public int getMinCount() {
        return policy.minCount;
    }

    public int getMaxCount() {
        return policy.maxCount;
    }

    public boolean isEnabled() {
        return policy.enabled;
    }

    public int getTimeoutMs() {
        return policy.timeoutMs;
    }

    /**
     * Returns "" for null or empty, so callers need no null check. The same holds for getBadge.
     */
    public String getVipTitle() {
        return TextUtils.isEmpty(vipTitle) ? "" : vipTitle;
    }

    public String getBadge() {
        return TextUtils.isEmpty(badge) ? "" : badge;
    }
}
