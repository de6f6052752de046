package com.cyvenor.fusion.network.response;

/**
 * Account data in a response. balance and level start at 0, verified at false, and nickname at
 * null until its setter runs.
 */
public class AccountInfo extends Entity {

    private long balance;
    private int level;
    private boolean verified;
    private String nickname;

    public AccountInfo() {
    }

    public long getBalance() {
        return balance;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public void setBalance(long value) {
        this.balance = value;
    }

    public void setNickname(String value) {
        this.nickname = value;
    }

    public void setVerified(boolean value) {
        this.verified = value;
    }

    public boolean isVerified() {
        return verified;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }
}
