/*
 * Adds one long timestamp, 0 until setTimestamp runs, to Entity's code and msg.
 */
package com.cyvenor.fusion.network.response;

public class TimestampEntity extends Entity {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }
}
