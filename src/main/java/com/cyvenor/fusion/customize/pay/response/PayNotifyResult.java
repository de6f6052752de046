/*
 * Carries the code and message from Entity plus the retry flag and retry gap that NotifyCallback
 * fills from the notify reply.
 */
package com.cyvenor.fusion.customize.pay.response;

import com.cyvenor.fusion.network.response.Entity;

public class PayNotifyResult extends Entity {
    /**
     * 是否重试
     */
    private boolean retry;

    /**
     * 重试间隔
     */
    private long gap;

    public void setGap(long gap) {
        this.gap = gap;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isRetry() {
        return retry;
    }

    public long getGap() {
        return gap;
    }
}
