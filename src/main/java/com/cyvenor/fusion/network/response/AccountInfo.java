package com.cyvenor.fusion.network.response;

/**
 * The init-config data in a response. serverTime and exitPersuade start at 0, loggingEnabled at
 * false, and extension at null until its setter runs.
 */
public class AccountInfo extends Entity {

    private long serverTime;
    private int exitPersuade;
    private boolean loggingEnabled;
    private String extension;

    public AccountInfo() {
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setExitPersuade(int value) {
        this.exitPersuade = value;
    }

    public void setServerTime(long value) {
        this.serverTime = value;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

    public void setLoggingEnabled(boolean value) {
        this.loggingEnabled = value;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public int getExitPersuade() {
        return exitPersuade;
    }

    public String getExtension() {
        return extension;
    }
}
