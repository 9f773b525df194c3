package com.norratra.ad.report.entry;

import com.norratra.ad.report.LogStatus;
import com.norratra.ad.report.LogType;

/**
 * A statistics entry as stored in its type's table.
 */
public class LogEntryImpl implements LogEntry {

    /** Bit of the defaults argument: the status is the default, {@link LogStatus#IDLE}. */
    public static final int DEFAULT_STATUS = 16;

    private final long id;
    private final String content;
    private final LogType logType;
    private final long createdTime;
    private final LogStatus status;
    private final int retryCount;

    /**
     * @param status the entry's state; with {@link #DEFAULT_STATUS} set in defaults it is IDLE
     *               whatever is passed
     */
    public LogEntryImpl(long id, String content, LogType logType, long createdTime, LogStatus status,
                        int retryCount, int defaults) {
        this.id = id;
        this.content = content;
        this.logType = logType;
        this.createdTime = createdTime;
        this.status = (defaults & DEFAULT_STATUS) != 0 || status == null ? LogStatus.IDLE : status;
        this.retryCount = retryCount;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getContent() {
        return content;
    }

    public LogType getLogType() {
        return logType;
    }

    @Override
    public long getCreatedTime() {
        return createdTime;
    }

    public LogStatus getStatus() {
        return status;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }
}
