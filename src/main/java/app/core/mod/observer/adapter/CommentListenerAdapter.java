/*
 * Implements both CommentListener and ICommentObserver with empty bodies for the send, delete and
 * like results. One subclass instance can therefore be handed out as either interface.
 */
package app.core.mod.observer.adapter;

import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.core.observers.ICommentObserver;
import core.app.mod.observer.CommentListener;

/**
 * Comment observer whose callbacks do nothing, so a screen overrides only those it needs.
 */
public class CommentListenerAdapter implements CommentListener, ICommentObserver {

    /**
     * Sending, deleting and liking each have a success and an error callback; each error callback
     * carries a code and a message instead of the result.
     */
    @Override
    public void onSendCommentSuccess(String digest, long sid, long replyId, CommentInfo comment) {
    }

    @Override
    public void onSendCommentError(String digest, long sid, long replyId, int errorCode, String msg) {
    }

    @Override
    public void onDeleteCommentSuccess(long sid, long commentId, String digest, long uid) {
    }

    @Override
    public void onDeleteCommentError(long commentId, int errorCode, String msg) {
    }

    @Override
    public void onLikeClickSuccess(long commentId, int position, boolean like) {
    }

    @Override
    public void onLikeClickError(long commentId, int errorCode, String msg) {
    }
}
