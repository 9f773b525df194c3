/*
 * Gives an IFeedCommentNumObserver whose comment-count callback does nothing, for subclasses to
 * override.
 */
package app.core.mod.observers.comment;

import app.core.mod.iface.IFeedCommentNumObserver;

/**
 * IFeedCommentNumObserver with an empty callback.
 */
public class FeedCommentNumObserver implements IFeedCommentNumObserver {

    @Override
    public void onCommentNumGet(int num) {
    }
}
