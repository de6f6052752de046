/*
 * Holds one pay request as a mutable bean: order and product identity, the price, a fixed-payment
 * flag, the server and role the purchase belongs to, a notify URL and a free-form extension
 * string. The pay plugin reads it while the order is built and passes the same object on to the
 * platform call. No field is validated, and unset strings stay null.
 */
package com.cyvenor.fusion.parameters;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * One pay request as the game fills it in (MangoHelper.pay). The price is in cents.
 */
@KeepIt
public class PaymentParameters {
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String productType;
    /**
     * Whole cents, so 6.00 is stored as 600 and 0.99 as 99; as an int, the largest price it can
     * hold is 2147483647 cents.
     */
    private int price;
    /**
     * A primitive that defaults to false until setFixedPayments is called.
     */
    private boolean fixedPayments;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVIPLevel;
    private String roleBalance;
    private String notifyUrl;
    private String extension;

    @KeepIt
    public PaymentParameters() {
    }

    @KeepIt
    public String getOrderId() {
        return orderId;
    }

    @KeepIt
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @KeepIt
    public String getProductId() {
        return productId;
    }

    @KeepIt
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @KeepIt
    public String getProductName() {
        return productName;
    }

    @KeepIt
    public void setProductName(String productName) {
        this.productName = productName;
    }

    @KeepIt
    public String getProductDesc() {
        return productDesc;
    }

    @KeepIt
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    @KeepIt
    public String getProductType() {
        return productType;
    }

    @KeepIt
    public void setProductType(String productType) {
        this.productType = productType;
    }

    @KeepIt
    public int getPrice() {
        return price;
    }

    @KeepIt
    public void setPrice(int price) {
        // Any int is accepted, including zero or negative values; a price is not checked here.
        this.price = price;
    }

    @KeepIt
    public boolean isFixedPayments() {
        return fixedPayments;
    }

    @KeepIt
    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }

    @KeepIt
    public String getServerId() {
        return serverId;
    }

    @KeepIt
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @KeepIt
    public String getServerName() {
        return serverName;
    }

    @KeepIt
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @KeepIt
    public String getRoleId() {
        return roleId;
    }

    @KeepIt
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @KeepIt
    public String getRoleName() {
        return roleName;
    }

    @KeepIt
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @KeepIt
    public String getRoleLevel() {
        return roleLevel;
    }

    @KeepIt
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    @KeepIt
    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    @KeepIt
    public String getRoleBalance() {
        return roleBalance;
    }

    @KeepIt
    public String getNotifyUrl() {
        return notifyUrl;
    }

    @KeepIt
    public String getExtension() {
        return extension;
    }

    @KeepIt
    public void setExtension(String extension) {
        // An opaque string that is carried along with the order; this class never parses it.
        this.extension = extension;
    }
}
