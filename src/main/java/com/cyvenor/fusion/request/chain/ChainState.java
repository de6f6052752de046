/*
 * Wraps the account for the step chain and holds the extras that one step stores for another to
 * read.
 */
package com.cyvenor.fusion.request.chain;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.HashMapParcelable;

public class ChainState {
    private AccountInfo session;
    private HashMapParcelable extras;

    public ChainState(AccountInfo session) {
        this.session = session;
        // Extras start as null, and CertificationStep treats null as nothing to verify.
        this.extras = null;
    }

    public String getUserId() {
        return session.getUserId();
    }

    public void setExtras(HashMapParcelable extras) {
        this.extras = extras;
    }

    /**
     * Real-name certification counts as required only when the real-name mode is exactly 2, and
     * behaviour reporting only when the behaviour mode is 2.
     */
    public boolean isRealNameRequired() {
        return 2 == session.getRealNameMode();
    }

    public boolean isCertified() {
        return session.isCertified();
    }

    public boolean isBehaviorReported() {
        return 2 == session.getBehaviorMode();
    }

    public boolean isHeartbeatEnabled() {
        return session.isHeartbeatEnabled();
    }

    public int getHeartbeatGap() {
        return session.getHeartbeatGap();
    }

    public HashMapParcelable getExtras() {
        return extras;
    }
}
