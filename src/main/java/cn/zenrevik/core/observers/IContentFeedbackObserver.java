package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Content feedback events (ObserverType.OBSERVER_CONTENT_FEEDBACK).
 */
public interface IContentFeedbackObserver extends ObserverBase {

    /** The list of feedback replies was fetched. */
    void IContentFeedbackObserver_getResultFinish(boolean success);

    /**
     * A feedback was submitted.
     *
     * @param success true when the server accepted it
     * @param error   error code, 0 when none
     * @param flag    the kind of feedback sent
     */
    void IContentFeedbackObserver_sendContentFinish(boolean success, int error, int flag);

    /** The stored reply messages were read. */
    void IContentFeedbackObserver_weakPushMsgFinish();
}
