package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Comment events (ObserverType.OBSERVER_COMMENT).
 */
public interface ICommentObserver extends ObserverBase {

}
