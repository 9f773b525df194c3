package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Results of the log uploads, sent on ObserverType.OBSERVER_LOGSENDER.
 */
public interface LogObserver extends ObserverBase {

    void ILogSenderObserver_sendClientLogFinish(boolean success);

    void ILogSenderObserver_sendFeedBackFinish(boolean success);

    void ILogSenderObserver_sendRealtimeLogFinish(boolean success, String log);
}
