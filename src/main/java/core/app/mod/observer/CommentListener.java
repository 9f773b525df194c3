/*
 * Pairs a success and an error callback for each of sending, deleting and liking; all six are
 * abstract, so an implementer must supply every one.
 */
package core.app.mod.observer;

import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Observer of comment operations (OBSERVER_COMMENT): sending, deleting and liking.
 */
public interface CommentListener {

    void onSendCommentSuccess(String digest, long sid, long replyId, CommentInfo comment);

    void onSendCommentError(String digest, long sid, long replyId, int errorCode, String msg);

    void onDeleteCommentSuccess(long sid, long commentId, String digest, long uid);

    void onDeleteCommentError(long commentId, int errorCode, String msg);

    /**
     * like tells a like apart from an unlike.
     */
    void onLikeClickSuccess(long commentId, int position, boolean like);

    void onLikeClickError(long commentId, int errorCode, String msg);
}
