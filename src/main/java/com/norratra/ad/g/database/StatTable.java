/*
 * Declares what one log table must support once a database is attached: writing batches of
 * entries, fetching a batch limited by age and retry count, changing the status of fetched
 * entries, and pruning rows by id or by age.
 */
package com.norratra.ad.g.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.norratra.ad.report.LogStatus;
import com.norratra.ad.report.entry.LogEntry;

/**
 * 定义一张数据表的基本操作
 */
public interface StatTable {

    void setDatabase(@NotNull SQLiteDatabase db);

    void createTable(@NotNull SQLiteDatabase db);

    void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion);

    boolean insertList(@NotNull List<? extends LogEntry> list);

    @NotNull
    List<LogEntry> queryList(int size, long minTime, int maxRetryCount);

    void updateLogStatus(@NotNull List<? extends LogEntry> list, @NotNull LogStatus status);

    void deleteByIdList(@NotNull List<? extends LogEntry> logList);

    void deleteByTime(long maxTime, int maxRetryCount);
}
