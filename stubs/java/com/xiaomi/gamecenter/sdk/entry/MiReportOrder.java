// Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk.entry, not served): the
// delivery report MiSDK.consume sends through MiCommplatform.miReportOrder.
package com.xiaomi.gamecenter.sdk.entry;

public class MiReportOrder {
    private String cpOrderId;
    private boolean delivery;
    private String errMsg;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    /** Whether the game delivered the goods of the order. */
    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "MiReportOrder{cpOrderId=" + cpOrderId + ", delivery=" + delivery + ", errMsg=" + errMsg + "}";
    }
}
