package com.norratra.ad.report;

/**
 * State of a stored statistics entry; value is what the database keeps (a new row is 0, idle).
 */
public enum LogStatus {
    /** Waiting to be sent. */
    IDLE(0),
    /** Handed out for sending. */
    SENDING(1);

    public final int value;

    LogStatus(int value) {
        this.value = value;
    }
}
