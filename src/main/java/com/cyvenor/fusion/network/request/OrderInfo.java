package com.cyvenor.fusion.network.request;

/**
 * Order fields sent with a payment request. Strings start as "", numbers as 0 and autoRenew as
 * false. A setter stores whatever it is given, null included, and getters return it unchanged
 * except getTicket.
 */
public class OrderInfo {

    private String orderId = "";
    private String productName = "";
    private String productDesc = "";

    /**
     * 0 until setAmount is called. The unit is not fixed by this class.
     */
    private long amount = 0;
    private String payerId = "";
    private String callbackUrl = "";
    /**
     * Currency defaults to "CNY" when setCurrency is never called.
     */
    private String currency = "CNY";
    /**
     * 0 until setExpireTime is called.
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

    public String getOrderId() {
        return orderId;
    }

    public void setAmount(long value) {
        this.amount = value;
    }

    public void setOrderId(String value) {
        this.orderId = value;
    }

    public void setAutoRenew(boolean value) {
        this.autoRenew = value;
    }

    public String getProductName() {
        return productName;
    }

    public void setExpireTime(long value) {
        this.expireTime = value;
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

    public long getAmount() {
        return amount;
    }

    public void setPayerId(String value) {
        payerId = value;
    }

    public String getPayerId() {
        return payerId;
    }

    public void setCallbackUrl(String value) {
        this.callbackUrl = value;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setNotifyUrl(String value) {
        this.notifyUrl = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setTradeType(String value) {
        this.tradeType = value;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setChannel(String value) {
        this.channel = value;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public String getChannel() {
        return channel;
    }

    public void setNonce(String value) {
        this.nonce = value;
    }

    public String getToken() {
        return token;
    }

    public void setSign(String value) {
        this.sign = value;
    }

    public String getNonce() {
        return nonce;
    }

    public void setTicket(String value) {
        this.ticket = value;
    }

    public String getSign() {
        return sign;
    }

    public void setRegion(String value) {
        this.region = value;
    }

    /**
     * Turns a null ticket into "" so callers get a non-null string even after setTicket(null). The
     * other getters give no such guarantee.
     */
    public String getTicket() {
        return null == ticket ? "" : ticket;
    }

    public void setLang(String value) {
        this.lang = value;
    }

    public String getRegion() {
        return region;
    }

    public void setDevice(String value) {
        this.device = value;
    }

    public String getLang() {
        return lang;
    }

    public void setOsVersion(String value) {
        this.osVersion = value;
    }

    public String getDevice() {
        return device;
    }

    public void setAppVersion(String value) {
        this.appVersion = value;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setPackageName(String value) {
        this.packageName = value;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPackageName() {
        return packageName;
    }
}
