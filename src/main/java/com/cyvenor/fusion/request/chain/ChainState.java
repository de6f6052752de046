package com.cyvenor.fusion.request.chain;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.HashMapParcelable;

/**
 * View over one session plus extras. extras stay null until ResponseStep stores them, and a null
 * session makes every session getter throw.
 */
public class ChainState {
    private AccountInfo session;
    private HashMapParcelable extras;

    public ChainState(AccountInfo session) {
        this.session = session;
        this.extras = null;
    }

    public String getSessionKey() {
        return session.getSessionKey();
    }

    public void setExtras(HashMapParcelable extras) {
        this.extras = extras;
    }

    public boolean isSpecialMember() {
        return 2 == session.getMemberType();
    }

    public boolean isLoginRequired() {
        return session.isLoginRequired();
    }

    public boolean isPaidMember() {
        return 2 == session.getPaidMemberType();
    }

    public boolean isOfflineAllowed() {
        return session.isOfflineAllowed();
    }

    public int getDuration() {
        return session.getDuration();
    }

    public HashMapParcelable getExtras() {
        return extras;
    }
}
