package app.core.mod.iface;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The comment count of a feed item was loaded (ObserverType.OBSERVER_FEED_COMMENT_NUM).
 */
public interface IFeedCommentNumObserver extends ObserverBase {

    void onCommentNumGet(int num);
}
