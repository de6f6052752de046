/*
 * Holds everything one pay notify sends, in final fields set once by a single constructor. That
 * covers the app and channel ids, the signing key, the user and session, the order and receipt,
 * device and build details, the purchase time and the extras returned to the listener. The Date
 * and the Bundle are kept by reference, so they can still change from outside.
 */
package com.cyvenor.fusion.customize.pay.request;

import android.os.Bundle;

import java.util.Date;

/**
 * Parameters of one pay-notify request (PayNotifyRequest.sendNotify), built by OrderTaskManager
 * from a stored PurchaseRecord, in the column order of purchase_record.
 */
public class OrderRequest {

    // 应用ID
    private final String appId;

    // 应用Key, signs the request
    private final String key;

    // 渠道ID
    private final String channelId;

    // 用户ID
    private final String ukey;

    // 用户会话token
    private final String token;

    // 服务器时间戳
    private final long time;

    // 融合订单ID
    private final String orderId;

    private final String versionCode;

    private final String accessVersionCode;

    private final String channelPackageId;

    private final String channelFileId;

    private final String deviceUuid;

    private final String installationId;

    private final String network;

    private final String model;

    // 第三方提供的凭据
    private final String receipt;

    // 支付时间
    private final Date purchaseAt;

    // 透传信息, handed back to the listener with the result
    private final Bundle extra;

    /**
     * Eighteen positional arguments, fourteen of them Strings, so swapping two of them, such as
     * channelId and ukey, still compiles and stores each value in the other's field.
     */
    public OrderRequest(String appId, String key, String channelId, String ukey, String token,
            long time, String orderId, String versionCode, String accessVersionCode,
            String channelPackageId, String channelFileId, String deviceUuid,
            String installationId, String network, String model, String receipt,
            Date purchaseAt, Bundle extra) {
        this.appId = appId;
        this.key = key;
        this.channelId = channelId;
        this.ukey = ukey;
        this.token = token;
        // time is the only numeric field, while PurchaseRecord keeps time as text, so the text is
        // converted before this constructor runs.
        this.time = time;
        this.orderId = orderId;
        this.versionCode = versionCode;
        this.accessVersionCode = accessVersionCode;
        this.channelPackageId = channelPackageId;
        this.channelFileId = channelFileId;
        this.deviceUuid = deviceUuid;
        this.installationId = installationId;
        this.network = network;
        this.model = model;
        this.receipt = receipt;
        this.purchaseAt = purchaseAt;
        this.extra = extra;
    }

    public String getAppId() {
        return appId;
    }

    public String getKey() {
        return key;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUkey() {
        return ukey;
    }

    public String getToken() {
        return token;
    }

    public long getTime() {
        return time;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceipt() {
        return receipt;
    }

    /**
     * Returns the Bundle given to the constructor, not a copy, so changes made through it show
     * here too.
     */
    public Bundle getExtra() {
        return extra;
    }
}
