package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.core.observers.ICommentObserver;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Observer of sent comments on OBSERVER_COMMENT_NEW: targetKey and targetId name the commented
 * object.
 */
public interface NewCommentObserver extends ICommentObserver {

    void onSendCommentSuccess(String targetKey, long targetId, long replyId, CommentInfo comment);

    void onSendCommentFail(String targetKey, long targetId, long replyId, String code, String message);
}
