/*
 * Reacts to LogSender results: it counts realtime sends and successes, and after every
 * realtimeBatch successes it raises pendingUpload if AppLogger is configured. A finished client
 * log upload clears that flag, and a successful one also notifies FeeSettings. Feedback results
 * are only written to the debug file.
 */
package app.log;

import android.text.TextUtils;

import app.core.mod.observer.LogObserver;

/**
 * 针对实时日志、客户端日志以及反馈的后续处理
 */
public class LogSenderObserver implements LogObserver {
    public static final String TAG = "LogSenderObserver";

    public long realtimeCount = 0;
    public long realtimeSuccessCount = 0; // 成功触发的次数
    public long realtimeBatch = 3; // 成功多少次后一起传
    private boolean pendingUpload = false; // 正在上传
    private long realtimeRemaining = realtimeBatch; // 成功流量传送次数剩余

    @Override
    public void ILogSenderObserver_sendClientLogFinish(boolean success) {
        AppLogger.logToDebugFile(TAG, "[ILogSenderObserver_sendClientLogFinish] success = " + success);
        pendingUpload = false;

        if (success) {
            FeeSettings.onClientLogUploaded();
        }
    }

    @Override
    public void ILogSenderObserver_sendFeedBackFinish(boolean success) {
        AppLogger.logToDebugFile(TAG, "[ILogSenderObserver_sendFeedBackFinish] success = " + success);
    }

    @Override
    public void ILogSenderObserver_sendRealtimeLogFinish(boolean success, String date) {
        realtimeCount++;

        if (success) {
            realtimeSuccessCount++;

            // With a batch of 3, successes take the remaining count 2, 1, 0, and the third one
            // resets it to 3. While an upload is pending the count keeps falling below zero, so
            // the first success after the flag clears fires straight away.
            if (--realtimeRemaining <= 0 && !pendingUpload) {
                realtimeRemaining = realtimeBatch;
                if (AppLogger.isConfigured()) {
                    pendingUpload = true;
                }
            }

            if (!TextUtils.isEmpty(date)) {
                //do nothing
            }
        }
    }

}
