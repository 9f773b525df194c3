package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.core.observers.ICommentObserver;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import core.app.mod.observer.CommentListener;

/**
 * Comment operation observer with empty callbacks: subclasses override the events they need.
 * Attached on OBSERVER_COMMENT or OBSERVER_COMMENT_NEW.
 */
public class CommentObserver implements ICommentObserver, CommentListener {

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
