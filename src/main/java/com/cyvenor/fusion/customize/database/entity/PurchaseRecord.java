/*
 * Carries the stored values of one purchase through plain getters and setters, and
 * OrderTaskManager builds an OrderRequest from them. Some types differ from OrderRequest, so
 * values are converted where that request is built. appId is a long here but a String there, time
 * is a String here but a long there, and extra is a String here but a Bundle there.
 */
package com.cyvenor.fusion.customize.database.entity;

import java.util.Date;

/**
 * Plain holder for one purchase record. Every field keeps its Java default (0 or null) until it is
 * set, and no setter checks its argument.
 */
public class PurchaseRecord {
    // 应用ID
    private long appId;

    // 应用Key
    private String key;

    // 用户ID
    private String ukey;

    // 渠道ID
    private String channelId;

    // 渠道分包ID
    private String channelPackageId;

    // 渠道子包ID
    private String channelFileId;

    // 设备唯一标识
    private String deviceUuid;

    // 安装唯一标识
    private String installationId;

    // 支付时网络类型
    private String network;

    // 用户会话token
    private String token;

    // 时间戳
    private String time;

    // 订单ID
    private String orderId;

    // 第三方提供的凭据
    private String receipt;

    // 透传信息
    private String extra;

    // 请求次数
    private int requestCount;

    // 支付时间
    private Date purchaseAt;

    /**
     * A long cannot be null, so a record whose appId was never set reports 0.
     */
    public long getAppId() {
        return appId;
    }

    /**
     * No range check is made, so zero or negative counts are stored as given.
     */
    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    /**
     * Any long is accepted, including 0 and negative values.
     */
    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The given Date object is stored, not copied. Later changes to that Date also show through
     * getPurchaseAt.
     */
    public void setPurchaseAt(Date purchaseAt) {
        this.purchaseAt = purchaseAt;
    }

    /**
     * Returns null until setKey runs; the same holds for every String and Date getter here.
     */
    public String getKey() {
        return key;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getUkey() {
        return ukey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Accepts any text, with no check that it holds a number.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setChannelPackageId(String channelPackageId) {
        this.channelPackageId = channelPackageId;
    }

    public String getChannelPackageId() {
        return channelPackageId;
    }

    public void setChannelFileId(String channelFileId) {
        this.channelFileId = channelFileId;
    }

    public String getChannelFileId() {
        return channelFileId;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return network;
    }

    /**
     * Returns 0 when setRequestCount never ran, the same as a stored count of 0.
     */
    public int getRequestCount() {
        return requestCount;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it also changes this record.
     */
    public Date getPurchaseAt() {
        return purchaseAt;
    }
}
