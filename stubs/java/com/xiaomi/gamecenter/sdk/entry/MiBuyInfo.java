// Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk.entry, not served): the
// purchase MiSDK builds for MiCommplatform.miUniPay.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private int amount;

    /** The game's (CP's) order id; the platform reports the delivery of this id later. */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    /** Free text the game passes through the payment. */
    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    /** Total amount of the purchase in whole yuan. */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
