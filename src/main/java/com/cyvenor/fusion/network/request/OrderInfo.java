/*
 * Holds the fields of one payment order as plain mutable state: each setter writes one field and
 * its matching getter reads it back, with no validation and no link between fields. currency is
 * the one string that starts non-empty, as "CNY", so an order built without setCurrency still
 * carries a currency. price and timestamp are longs, so values past the int range, such as
 * 3000000000, fit without overflow.
 */
package com.cyvenor.fusion.network.request;

/**
 * Order fields sent with a payment request (FusionApi.createOrder). Strings start as "", numbers as
 * 0 and fixedPayments as false. A setter stores whatever it is given, null included, and getters
 * return it unchanged except getRoleVipLevel().
 */
public class OrderInfo {

    private String orderId = "";
    private String productName = "";
    private String productDesc = "";

    /**
     * 0 until setPrice is called. The unit is not fixed by this class.
     */
    private long price = 0;
    private String uniqueId = "";
    private String appId = "";
    /**
     * Starts as "CNY" rather than ""; setCurrency(null) replaces it with null, which getCurrency
     * then returns as is.
     */
    private String currency = "CNY";
    /**
     * 0 until setTimestamp is called.
     */
    private long timestamp = 0;
    private String appKey = "";
    private String notifyUrl = "";

    /**
     * roleId, roleName, roleLevel, roleVipLevel and roleBalance are all strings, so levels and
     * balances travel as text, for example a balance of "100", and nothing here parses or compares
     * them.
     */
    private String roleId = "";
    private String channelId = "";
    private String roleName = "";
    private String roleLevel = "";
    /**
     * Supplied by the caller through setSignature; this class neither computes nor checks it, so
     * it stays "" unless set and is not refreshed when other fields change.
     */
    private String signature = "";

    private String roleVipLevel = "";
    private String roleBalance = "";
    /**
     * serverId and serverName are stored separately; setting one never changes the other.
     */
    private String serverId = "";
    private String serverName = "";
    private String productId = "";
    private String productType = "";
    private String extension = "";
    private boolean fixedPayments = false;

    @Deprecated
    private String legacyId = "";

    private int quantity = 0;
    private int count = 0;
    private float discount = 0.0f;

    private int level = 0;
    private float weight = 0.0f;

    public OrderInfo() {
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Stores the amount unchanged, with no rounding or sign check, so zero or a negative price
     * reaches getPrice exactly as given.
     */
    public void setPrice(long value) {
        this.price = value;
    }

    public void setOrderId(String value) {
        this.orderId = value;
    }

    public void setFixedPayments(boolean value) {
        this.fixedPayments = value;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Accepts any long, including 0 or a negative value; nothing here reads a clock, so the caller
     * decides both the value and its unit.
     */
    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public void setProductName(String value) {
        this.productName = value;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String value) {
        this.productDesc = value;
    }

    public long getPrice() {
        return price;
    }

    public void setUniqueId(String value) {
        uniqueId = value;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setAppId(String value) {
        this.appId = value;
    }

    public String getAppId() {
        return appId;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAppKey(String value) {
        this.appKey = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setNotifyUrl(String value) {
        this.notifyUrl = value;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setRoleId(String value) {
        this.roleId = value;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setChannelId(String value) {
        this.channelId = value;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setRoleLevel(String value) {
        this.roleLevel = value;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setSignature(String value) {
        this.signature = value;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleVipLevel(String value) {
        this.roleVipLevel = value;
    }

    public String getSignature() {
        return signature;
    }

    public void setRoleBalance(String value) {
        this.roleBalance = value;
    }

    /**
     * Turns a null roleVipLevel into "" so callers get a non-null string even after
     * setRoleVipLevel(null). The other getters give no such guarantee.
     */
    public String getRoleVipLevel() {
        return null == roleVipLevel ? "" : roleVipLevel;
    }

    public void setServerId(String value) {
        this.serverId = value;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setServerName(String value) {
        this.serverName = value;
    }

    public String getServerId() {
        return serverId;
    }

    public void setProductId(String value) {
        this.productId = value;
    }

    public String getServerName() {
        return serverName;
    }

    public void setProductType(String value) {
        this.productType = value;
    }

    public String getProductId() {
        return productId;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

    public String getProductType() {
        return productType;
    }

    public String getExtension() {
        return extension;
    }
}
