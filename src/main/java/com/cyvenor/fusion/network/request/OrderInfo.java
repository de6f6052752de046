package com.cyvenor.fusion.network.request;

/**
 * Order fields sent with a payment request. Strings start as "", numbers as 0 and autoRenew as
 * false. A setter stores whatever it is given, null included, and getters return it unchanged
 * except l().
 * <p>
 * For FusionApi.createOrder the fields carry, read as a() to v(): callbackUrl the app id, subject
 * the app key, channel the channel id, expireTime the server timestamp, payerId the ukey, orderId
 * the game's order id, currency, amount the price, tradeType the role id, token the role name, nonce
 * the role level, ticket the role VIP level, region the role balance, lang the server id, device
 * the server name, notifyUrl, osVersion the product id, appVersion the product type, productName,
 * productDesc, packageName the extension and sign the pay plugin's signature; autoRenew holds
 * fixedPayments.
 */
public class OrderInfo {

    private String orderId = "";
    private String productName = "";
    private String productDesc = "";

    /**
     * 0 until setPrice is called. The unit is not fixed by this class.
     */
    private long amount = 0;
    private String payerId = "";
    private String callbackUrl = "";
    /**
     * Currency defaults to "CNY" when setCurrency is never called.
     */
    private String currency = "CNY";
    /**
     * 0 until setTimestamp is called.
     */
    private long expireTime = 0;
    private String subject = "";
    private String notifyUrl = "";

    private String tradeType = "";
    private String channel = "";
    private String token = "";
    private String nonce = "";
    private String sign = "";

    private String ticket = "";
    private String region = "";
    private String lang = "";
    private String device = "";
    private String osVersion = "";
    private String appVersion = "";
    private String packageName = "";
    private boolean autoRenew = false;

    @Deprecated
    private String legacyId = "";

    private int quantity = 0;
    private int count = 0;
    private float discount = 0.0f;

    private int level = 0;
    private float weight = 0.0f;

    public OrderInfo() {
    }

    public String f() {
        return orderId;
    }

    public void setPrice(long value) {
        this.amount = value;
    }

    public void setOrderId(String value) {
        this.orderId = value;
    }

    public void setFixedPayments(boolean value) {
        this.autoRenew = value;
    }

    public String s() {
        return productName;
    }

    public void setTimestamp(long value) {
        this.expireTime = value;
    }

    public void setProductName(String value) {
        this.productName = value;
    }

    public String t() {
        return productDesc;
    }

    public void setProductDesc(String value) {
        this.productDesc = value;
    }

    public long h() {
        return amount;
    }

    public void setUniqueId(String value) {
        payerId = value;
    }

    public String e() {
        return payerId;
    }

    public void setAppId(String value) {
        this.callbackUrl = value;
    }

    public String a() {
        return callbackUrl;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    public String g() {
        return currency;
    }

    public void setAppKey(String value) {
        this.subject = value;
    }

    public long d() {
        return expireTime;
    }

    public void setNotifyUrl(String value) {
        this.notifyUrl = value;
    }

    public String b() {
        return subject;
    }

    public void setRoleId(String value) {
        this.tradeType = value;
    }

    public String p() {
        return notifyUrl;
    }

    public void setChannelId(String value) {
        this.channel = value;
    }

    public String i() {
        return tradeType;
    }

    public void setRoleName(String value) {
        this.token = value;
    }

    public String c() {
        return channel;
    }

    public void setRoleLevel(String value) {
        this.nonce = value;
    }

    public String j() {
        return token;
    }

    public void setSignature(String value) {
        this.sign = value;
    }

    public String k() {
        return nonce;
    }

    public void setRoleVipLevel(String value) {
        this.ticket = value;
    }

    public String v() {
        return sign;
    }

    public void setRoleBalance(String value) {
        this.region = value;
    }

    /**
     * Turns a null ticket into "" so callers get a non-null string even after
     * setRoleVipLevel(null). The other getters give no such guarantee.
     */
    public String l() {
        return null == ticket ? "" : ticket;
    }

    public void setServerId(String value) {
        this.lang = value;
    }

    public String m() {
        return region;
    }

    public void setServerName(String value) {
        this.device = value;
    }

    public String n() {
        return lang;
    }

    public void setProductId(String value) {
        this.osVersion = value;
    }

    public String o() {
        return device;
    }

    public void setProductType(String value) {
        this.appVersion = value;
    }

    public String q() {
        return osVersion;
    }

    public void setExtension(String value) {
        this.packageName = value;
    }

    public String r() {
        return appVersion;
    }

    public String u() {
        return packageName;
    }
}
