package com.norratra.ad.report.entry;

/**
 * One stored statistics entry: its id, its content (the text to send), when it was made and how
 * often it was handed out for sending.
 */
public interface LogEntry {

    long getId();

    String getContent();

    long getCreatedTime();

    int getRetryCount();
}
